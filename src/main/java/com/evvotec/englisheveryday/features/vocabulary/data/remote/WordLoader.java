/*
 * Loads the words of one vocabulary folder from the Firebase Realtime Database, either for a
 * downloaded folder or for a folder the user made. The constructor picks the source. A downloaded
 * folder reads the user's own copies under downloaded_vocab plus the shared vocab_collection, and
 * any other folder reads users/<uid>/vocab/folders/<key>. For a downloaded folder, loadFirstPage
 * first collects the user's copies into the words field and then reads each matching collection
 * node with this loader as listener, so that extractItems can merge the two. extractItems then
 * sorts the result and may insert ad items.
 */
package com.evvotec.englisheveryday.features.vocabulary.data.remote;

import android.text.TextUtils;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.evvotec.englisheveryday.AppSettings;
import com.evvotec.englisheveryday.RemoteConfigManager;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.data.FirebaseListDataSource;
import com.evvotec.englisheveryday.entities.ItemWordAd;
import com.evvotec.englisheveryday.entities.VocabFolder;
import com.evvotec.englisheveryday.entities.Word;
import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.utils.common.Logs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class WordLoader extends FirebaseListDataSource<Word> {

    /**
     * The user's stored copies for a downloaded folder; they are read before the collection so
     * they can override its entries.
     */
    private DatabaseReference downloadedWordsRef;

    /**
     * Root of the shared collection; each folder key under it is read with this loader as the
     * listener.
     */
    private DatabaseReference collectionRef;
    /**
     * Set from the folder in the constructor; it decides both which merge path extractItems takes
     * and how the result is sorted.
     */
    private boolean isDownloaded = false;
    /**
     * When true, each child of downloaded_vocab/<key> is treated as a subfolder whose children are
     * words, instead of the children being words themselves.
     */
    private boolean fetchAll;

    private DatabaseReference userFolderRef;

    /**
     * If the folder is null, the user is signed out, or the key the chosen path needs is null, the
     * constructor returns early and leaves every reference null, so loadFirstPage ends in its
     * error branch.
     */
    public WordLoader(VocabFolder folder, boolean fetchAll) {
        if (folder == null) return;
        if (!AuthHelper.isSignedIn()) return;
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        this.fetchAll = fetchAll;
        this.isDownloaded = folder.isDownloaded();
        if (isDownloaded) {
            if (this.fetchAll) {
                if (folder.getKey() == null) return;
                this.downloadedWordsRef = FirebaseDatabase.getInstance()
                        .getReference("users")
                        .child(uid)
                        .child("downloaded_vocab")
                        .child(folder.getKey());
            } else {
                // A folder with a parent ID is stored beneath its parent, giving the path
                // downloaded_vocab/<parent>/<key>.
                if (!TextUtils.isEmpty(folder.getParentFolderID())) {
                    if (folder.getKey() == null) return;
                    this.downloadedWordsRef = FirebaseDatabase.getInstance()
                            .getReference("users")
                            .child(uid)
                            .child("downloaded_vocab")
                            .child(folder.getParentFolderID())
                            .child(folder.getKey());
                } else {
                    if (folder.getKey() == null) return;
                    this.downloadedWordsRef = FirebaseDatabase.getInstance()
                            .getReference("users")
                            .child(uid)
                            .child("downloaded_vocab")
                            .child(folder.getKey());
                }
            }
            this.collectionRef = getVocabCollectionRef();
        } else {
            if (folder.getKey() == null) return;
            this.userFolderRef = getFolderRefByKey(folder.getKey());
        }
    }

    /**
     * Unlike the other references, this one sits at the database root under
     * downloaded_vocab_info/<uid> rather than under users/<uid>.
     */
    public static DatabaseReference getDownloadedInfoRef() {
        if (!AuthHelper.isSignedIn()) return null;
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        return FirebaseDatabase.getInstance()
                .getReference("downloaded_vocab_info")
                .child(uid);
    }

    public static DatabaseReference getDownloadedVocabRef() {
        if (!AuthHelper.isSignedIn()) return null;
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        return FirebaseDatabase.getInstance()
                .getReference("users")
                .child(uid)
                .child("downloaded_vocab");
    }

    public static DatabaseReference getUserDownloadedVocabRef() {
        if (!AuthHelper.isSignedIn()) return null;
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        return FirebaseDatabase.getInstance()
                .getReference("users")
                .child(uid)
                .child("downloaded_vocab");
    }

    public static DatabaseReference getVocabCollectionRef() {
        if (!AuthHelper.isSignedIn()) return null;
        return FirebaseDatabase.getInstance().getReference("vocab_collection");
    }

    public static DatabaseReference getFolderRefByKey(String key) {
        if (!AuthHelper.isSignedIn()) return null;
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        return FirebaseDatabase.getInstance()
                .getReference("users")
                .child(uid)
                .child("vocab")
                .child("folders")
                .child(key == null ? "" : key);
    }


    public static DatabaseReference getUserVocabRef() {
        if (!AuthHelper.isSignedIn()) return null;
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        return FirebaseDatabase.getInstance()
                .getReference("users")
                .child(uid)
                .child("vocab");
    }

    // Creates the default folder for the user if it does not exist yet.
    public static void syncDefaultFolder() {
        if (!AuthHelper.isSignedIn()) return;
        Logs.log("Sync word", "Begin Sync");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Checks once whether the folder_name entry with this fixed key exists.
        // VocabFolder.initDefault is saved only when that entry is missing, so an existing entry
        // is left alone. A cancelled read is ignored, and in that case nothing is created.
        FirebaseDatabase.getInstance()
                .getReference("users")
                .child(uid)
                .child("vocab")
                .child("folder_name")
                .child("1111")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Logs.log("Sync word", "Default isExist : " + dataSnapshot.exists());
                        VocabFolder defaultFolder = VocabFolder.initDefault();
                        if (!dataSnapshot.exists()) {
                            new VocabFolderLoader().saveFolder(defaultFolder);
                        }
                    }
                });
    }

    /**
     * The user's copies gathered by loadFirstPage. extractItems removes each copy it matches, so
     * copies with no counterpart in the collection stay here and never reach the result.
     */
    private List<Word> words = new ArrayList<>();

    @Override
    protected void loadFirstPage() {
        // Reset at the start of every load; the fetchAll path sets it to true again before each
        // per-subfolder collection read.
        setKeepExisting(false);
        if (downloadedWordsRef != null) {
            // Cleared so that copies from an earlier load cannot take part in this merge.
            words.clear();
            downloadedWordsRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // A cancelled read goes to the error path instead of extractItems.
                    onError(new AppException(databaseError.getMessage()));
                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Each subfolder's words are stamped with the subfolder key as folderId. That
                    // subfolder's collection node is then read with this loader as the listener,
                    // so extractItems runs once per subfolder. All the runs share one words list.
                    if (fetchAll) {
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            try {
                                for (DataSnapshot wSsp : snapshot.getChildren()) {
                                    try {
                                        Word word = wSsp.getValue(Word.class);
                                        word.setId(wSsp.getKey());
                                        word.setFolderId(snapshot.getKey());
                                        words.add(word);
                                    } catch (DatabaseException ignored) {
                                    }
                                }
                                Logs.log("AAAAA", "makeRequest " + snapshot.getKey());
                                setKeepExisting(fetchAll);
                                if (collectionRef != null) {
                                    collectionRef.child(snapshot.getKey()).addListenerForSingleValueEvent(WordLoader.this);
                                }
                            } catch (DatabaseException e) {

                            }
                        }
                    } else {
                        // Here the children are the words themselves and get this folder's key as
                        // folderId. The matching collection node is read once and also marked
                        // keepSynced, so Firebase keeps a local copy of it up to date.
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            Word word = snapshot.getValue(Word.class);
                            word.setId(snapshot.getKey());
                            word.setFolderId(dataSnapshot.getKey());
                            words.add(word);
                        }
                        if (collectionRef != null) {
                            collectionRef.child(dataSnapshot.getKey()).addListenerForSingleValueEvent(WordLoader.this);
                            collectionRef.child(dataSnapshot.getKey()).keepSynced(true);
                        }
                    }
                }
            });
        } else if (userFolderRef != null) {
            // A user-made folder is handed straight to this loader, and extractItems takes its
            // non-downloaded path.
            userFolderRef.addListenerForSingleValueEvent(this);
        } else {
            // Reached when the constructor returned early and set no reference.
            onError(new AppException(""));
        }
    }

    @Override
    protected List<Word> extractItems(Object dataSnapshot) {
        DataSnapshot data = (DataSnapshot) dataSnapshot;
        List<Word> items = new ArrayList<>();
        // Matching is by word ID alone. For each collection word, every user copy with the same ID
        // is removed from words. If any match was found, the copies not marked deleted are added
        // and the collection word is dropped. For example, with collection words a and b and
        // copies b (deleted) and c, the result is only a, and c stays in words.
        if (isDownloaded) {
            String parentKey = data.getKey();
            Logs.log("AAAAA", "Start fetch " + parentKey);
            for (DataSnapshot snapshot : data.getChildren()) {
                try {
                    Word word = snapshot.getValue(Word.class);

                    // The user's own copy of a word replaces the collection's one; deleted copies are skipped.
                    if (words.size() > 0) {
                        boolean isHit = false;
                        Iterator<Word> it = words.iterator();
                        while (it.hasNext()) {
                            Word wSP = it.next();
                            if (wSP.getId().equals(snapshot.getKey())) {
                                isHit = true;
                                if (!wSP.isDeleted()) {
                                    items.add(wSP);
                                }
                                it.remove();
                            }
                        }
                        if (!isHit) {

                            word.setId(snapshot.getKey());
                            word.setFolderId(parentKey);
                        } else {
                            continue;
                        }
                    } else {

                        word.setId(snapshot.getKey());
                        word.setFolderId(parentKey);
                    }

                    items.add(word);
                } catch (DatabaseException ignored) {
                }
            }
        } else {
            for (DataSnapshot snapshot : data.getChildren()) {
                try {
                    Word word = snapshot.getValue(Word.class);
                    word.setId(snapshot.getKey());
                    items.add(word);
                } catch (DatabaseException ignored) {
                }
            }
        }

        // Downloaded folders sort by word text using String.compareTo, which is case-sensitive, so
        // "Zoo" precedes "apple". User folders sort by createdAt: the larger value comes first
        // when translation is enabled, and the smaller value first otherwise.
        Collections.sort(items, new Comparator<Word>() {
            public int compare(Word o1, Word o2) {
                if (isDownloaded) {
                    return o1.getWord().compareTo(o2.getWord());
                }
                if (AppSettings.getInstance().isTranslationEnabled()) {
                    if (o2.getCreatedAt() > o1.getCreatedAt()) {
                        return 1;
                    } else if (o2.getCreatedAt() < o1.getCreatedAt()) {
                        return -1;
                    } else {
                        return 0;
                    }
                } else {
                    if (o1.getCreatedAt() > o2.getCreatedAt()) {
                        return 1;
                    } else if (o1.getCreatedAt() < o2.getCreatedAt()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            }
        });

        // Ads are inserted only after sorting, only into a non-empty list, and only when remote
        // config enables feed ads, at the spacing remote config gives. Any exception is printed
        // and the list is still returned.
        if (items.size() > 0) {
            if (RemoteConfigManager.getInstance().isFeedAdEnabled()) {
                try {
                    EventTracker.fillList(items, ItemWordAd.class, RemoteConfigManager.getInstance().getAndroidAdNumPerItemsBrief());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return items;
    }
}
