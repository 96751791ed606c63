/*
 * Keeps the signed-in user's recent vocabulary under users/<uid>/recent_vocab in the Firebase
 * Realtime Database through one shared instance. refresh resolves the node for the current user,
 * and loadFirstPage then registers this instance as a value listener there. Every change to the
 * node therefore arrives through extractItems, which rebuilds the cached recentWords. addWord and
 * removeWord edit that cache and write the whole list back, which fires the listener again. When
 * nobody is signed in, the cache is emptied and an AppException with an empty message is reported.
 */
package com.evvotec.englisheveryday.features.home.loaders;

import android.text.TextUtils;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.evvotec.englisheveryday.RemoteConfigManager;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.data.FirebaseListDataSource;
import com.evvotec.englisheveryday.entities.Word;
import com.evvotec.englisheveryday.error.AppException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RecentVocabLoader extends FirebaseListDataSource<Word> {

    /**
     * The instance is created lazily on the first getInstance call and shared afterwards.
     */
    private static RecentVocabLoader instance;
    /**
     * This stays null until refresh finds a signed-in user; loadFirstPage reports an error while
     * it is null.
     */
    private DatabaseReference listenerRef;

    /**
     * Mirrors the latest snapshot; addWord and removeWord start from this cache, not from the
     * database.
     */
    private List<Word> recentWords = new ArrayList<>();

    /**
     * Returns null when signed out, and refresh treats that as the error case.
     */
    private DatabaseReference userRecentRef() {
        if (!AuthHelper.isSignedIn()) return null;
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        return FirebaseDatabase.getInstance().getReference("users").child(uid).child("recent_vocab");
    }

    public static RecentVocabLoader getInstance() {
        if (instance == null) {
            instance = new RecentVocabLoader();
        }
        return instance;
    }

    @Override
    protected List<Word> extractItems(Object data) {
        DataSnapshot dataSnapshot = (DataSnapshot) data;

        // The same list object is cleared and refilled for each snapshot, so a list returned
        // earlier changes along with it.
        if (recentWords != null) {
            recentWords.clear();
        } else {
            recentWords = new ArrayList<>();
        }

        for (DataSnapshot c : dataSnapshot.getChildren()) {
            try {
                // A child that cannot be converted to Word is skipped rather than failing the
                // whole snapshot.
                Word word = c.getValue(Word.class);
                recentWords.add(word);
            } catch (DatabaseException ignored) {
            }
        }
        return recentWords;
    }

    @Override
    protected void loadFirstPage() {
        setKeepExisting(false);
        if (listenerRef != null) {
            // Detaching before attaching keeps a single registration on the node, and attaching
            // makes Firebase deliver the current value again, which reloads the list.
            listenerRef.removeEventListener(this);
            listenerRef.addValueEventListener(this);
        } else {
            recentWords.clear();
            onError(new AppException(""));
        }
    }

    /**
     * The uid argument chooses the node that is written, independent of the reference that refresh
     * resolved; no size cap applies on this path.
     */
    public void removeWord(String uid, String word) {
        if (!AuthHelper.isSignedIn() || TextUtils.isEmpty(word)) return;
        Map<String, Word> data = new HashMap<>();
        if (recentWords != null) {
            Iterator<Word> it = recentWords.iterator();
            while (it.hasNext()) {
                Object obj = it.next();
                if (obj instanceof Word) {
                    Word w = (Word) obj;
                    if (!TextUtils.isEmpty(w.getId())) {
                        // Ids are compared ignoring case, so every matching entry is dropped, not
                        // just the first.
                        if (w.getId().equalsIgnoreCase(word)) {
                            it.remove();
                        }
                    }
                }
            }
        }

        for (Word w : recentWords) {
            // Each remaining word gets a freshly generated push key, so the old keys are not kept.
            data.put(FirebaseDatabase.getInstance().getReference("users").child(uid).child("recent_vocab").push().getKey(), w);
        }

        // setValue replaces the node's whole contents, so only the words in the map remain stored.
        FirebaseDatabase.getInstance().getReference("users").child(uid).child("recent_vocab").setValue(data);
    }

    /**
     * Moves the word to the front of the cache: an entry with the same id (compared ignoring case)
     * is removed first, so adding "Dog" to [cat, dog] gives [Dog, cat].
     */
    public void addWord(Word word, String uid) {
        if (!AuthHelper.isSignedIn() || word == null || TextUtils.isEmpty(word.getId()))
            return;

        Map<String, Word> data = new HashMap<>();

        if (recentWords != null) {
            Iterator<Word> it = recentWords.iterator();
            while (it.hasNext()) {
                Object obj = it.next();
                if (obj instanceof Word) {
                    Word w = (Word) obj;
                    if (!TextUtils.isEmpty(w.getId())) {
                        if (w.getId().equalsIgnoreCase(word.getId())) {
                            it.remove();
                        }
                    }
                }
            }
            recentWords.add(0, word);
        }

        for (Word w : recentWords) {
            // Only the first getRecentVocabMax words are written; with a maximum of 1 the node
            // above would hold just Dog, while the cache keeps both until the next snapshot
            // replaces it.
            if (data.size() >= RemoteConfigManager.getInstance().getRecentVocabMax()) break;
            data.put(FirebaseDatabase.getInstance().getReference("users").child(uid).child("recent_vocab").push().getKey(), w);
        }

        FirebaseDatabase.getInstance().getReference("users").child(uid).child("recent_vocab").setValue(data);
    }

    /**
     * Detaches from the previous node before resolving the current user's node, so updates for a
     * previous user stop arriving after a switch.
     */
    public void refresh() {
        if (listenerRef != null) listenerRef.removeEventListener(this);
        listenerRef = userRecentRef();
        if (listenerRef != null) {
            loadFirstPage();
        } else {
            recentWords.clear();
            onError(new AppException(""));
        }
    }

}
