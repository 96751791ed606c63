package com.evvotec.englisheveryday.features.vocabulary.data.remote;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.evvotec.englisheveryday.AppSettings;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.data.FirebaseSingleDataSource;
import com.evvotec.englisheveryday.entities.BaseWord;
import com.evvotec.englisheveryday.entities.Word;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Loads the words of the folder that holds baseWord, with the viewed word first. Downloaded
 * folders merge the user's copy with the shared vocab_collection folder, while own folders read
 * only the user's vocab folder.
 */
public class WordListLoader extends FirebaseSingleDataSource {

    /**
     * Danh sách các từ tìm thấy.
     */
    private ArrayList<Word> words = new ArrayList<>();

    private BaseWord baseWord;

    /**
     * Từ đang xem (trùng id với baseWord), được đặt ở đầu danh sách.
     */
    private Word matchedWord;

    /**
     * Các từ đã lưu của người dùng trong folder đã tải.
     * Được ưu tiên hơn dữ liệu từ collection khi nạp danh sách.
     */
    private List<Word> previousWords = new ArrayList<>();

    /**
     * Folder collection reference.
     */
    private DatabaseReference folderRef;
    private DatabaseReference vocabRef;
    private DatabaseReference downloadedRef;

    /**
     * Downloaded words use downloadedRef and folderRef, and own words use only vocabRef. Refs the
     * chosen branch does not set stay null, and all of them are null when signed out.
     */
    public WordListLoader(BaseWord baseWord) {
        this.baseWord = baseWord;

        if (baseWord.isDownloaded_vocab()) {
            downloadedRef = getWordRef(baseWord);
            folderRef = getVocabCollectionRef(baseWord.getFolder_id());
        } else {
            vocabRef = getWordRef(baseWord);
        }
    }

    /**
     * Tham chiếu đến folder trong vocab_collection.
     */
    public static DatabaseReference getVocabCollectionRef(String folderID) {
        // Returns null when no user is signed in.
        if (!AuthHelper.isSignedIn()) return null;
        return FirebaseDatabase.getInstance().getReference("vocab_collection")
                .child(folderID);
    }

    public ArrayList<Word> getWords() {
        return words;
    }

    /**
     * Each ref may be null and is then skipped.
     */
    public void stopListening() {
        if (downloadedRef != null) {
            downloadedRef.removeEventListener(valueListener);
        }
        if (folderRef != null) {
            folderRef.removeEventListener(this);
        }
        if (vocabRef != null) {
            vocabRef.removeEventListener(this);
        }
    }

    /**
     * Returns false when baseWord is null or the needed ref is null, for example when signed out.
     * Downloaded words start from the user's copy through valueListener, and the folder is reached
     * from there.
     */
    public boolean startListening() {
        if (baseWord == null) {
            return false;
        }

        if (baseWord.isDownloaded_vocab()) {
            if (downloadedRef != null) {
                downloadedRef.addListenerForSingleValueEvent(valueListener);
                return true;
            }
        } else {
            if (vocabRef != null) {
                vocabRef.addListenerForSingleValueEvent(this);
                return true;
            }
        }

        return false;
    }

    @Override
    protected void handleSnapshot(DataSnapshot dataSnapshot) {
        List<Word> loadedWords = new ArrayList<>();
        // The snapshot key becomes the folder id set on every remote word.
        String folderID = dataSnapshot.getKey();

        if (baseWord == null) {
            return;
        }

        boolean downloadedFolder = baseWord.isDownloaded_vocab();
        Iterator<DataSnapshot> words = dataSnapshot.getChildren().iterator();
        if (downloadedFolder) {
            while (words.hasNext()) {
                DataSnapshot word = words.next();

                // A child that throws DatabaseException while mapping is skipped, and the loop
                // goes on.
                try {
                    // The matched word is skipped here because it is placed at the front after
                    // sorting.
                    if (matchedWord != null && matchedWord.getId().equals(word.getKey())) {
                        continue;
                    }

                    Word foundVocab = word.getValue(Word.class);
                    // A remote word with a cached entry of the same id uses the cached entry, or
                    // is dropped when that entry is deleted. Cached words missing from the remote
                    // folder are never added.
                    if (previousWords.size() > 0) { //Có tồn tại data trước đó (đồng nghĩa với đang có ds từ ở local) Sẽ xử lý giữ lại các từ có cache local.
                        boolean foundCachedWord = false;
                        for (Word cachedWord : this.previousWords) {
                            if (cachedWord.getId().equals(word.getKey())) {
                                foundCachedWord = true;
                                if (!cachedWord.isDeleted()) {
                                    loadedWords.add(cachedWord); //Add an item stored in local database for list.
                                }
                            }
                        }

                        if (foundCachedWord) {
                            continue;
                        }
                        foundVocab.setId(word.getKey());
                        foundVocab.setFolderId(folderID);
                    } else { //Nếu ko tồn tại thì load từ remote lên như thông thường.
                        foundVocab.setId(word.getKey());
                        foundVocab.setFolderId(folderID);
                    }
                    loadedWords.add(foundVocab);
                } catch (DatabaseException ex) {
                }
            }
        } else {
            while (words.hasNext()) {
                DataSnapshot word = words.next();
                try {
                    Word foundVocab = word.getValue(Word.class);
                    foundVocab.setId(word.getKey());
                    foundVocab.setFolderId(folderID);

                    // The id match ignores case. The matched word is held apart instead of going
                    // into loadedWords.
                    if (foundVocab.getId().equalsIgnoreCase(baseWord.getId())) {
                        matchedWord = foundVocab;
                    } else {
                        loadedWords.add(foundVocab);
                    }
                } catch (DatabaseException ex) {
                }
            }
        }

        // With translation enabled, the newest createdAt comes first; otherwise the oldest does.
        // For example, 5, 9, 7 sorts to 9, 7, 5 or to 5, 7, 9. Equal values keep their order
        // because Collections.sort is stable.
        Collections.sort(loadedWords, new Comparator<Word>() {
            @Override
            public int compare(Word w1, Word w2) {
                if (AppSettings.getInstance().isTranslationEnabled()) {
                    if (w2.getCreatedAt() > w1.getCreatedAt()) { //Mới nhất lên trước.
                        return 1;
                    } else if (w2.getCreatedAt() < w1.getCreatedAt()) {
                        return -1;
                    }
                    return 0;
                } else {
                    if (w1.getCreatedAt() > w2.getCreatedAt()) { //Cũ nhất lên trước.
                        return 1;
                    } else if (w1.getCreatedAt() < w2.getCreatedAt()) {
                        return -1;
                    }
                    return 0;
                }
            }
        });
        // If nothing matched, index 0 holds null. Results are appended, so entries from an earlier
        // load stay in the list.
        this.words.add(matchedWord); //Từ đang xem luôn ở vị trí đầu.
        this.words.addAll(loadedWords);
    }

    public Word getMatchedWord() {
        return matchedWord;
    }

    /**
     * Paths are users/uid/downloaded_vocab/folder, or users/uid/downloaded_vocab/parent/folder
     * when baseWord has a parent, and users/uid/vocab/folders/folder for own words. Returns null
     * when signed out.
     */
    public DatabaseReference getWordRef(BaseWord baseWord) {
        if (!AuthHelper.isSignedIn()) return null;
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        if (baseWord.isDownloaded_vocab()) {
            if (TextUtils.isEmpty(baseWord.getParent_id())) { //Nếu không có parent item.
                return FirebaseDatabase.getInstance().getReference("users").child(uid).child("downloaded_vocab")
                        .child(baseWord.getFolder_id());
            } else {
                return FirebaseDatabase.getInstance().getReference("users").child(uid).child("downloaded_vocab")
                        .child(baseWord.getParent_id()) //Lấy item parent làm folder chính.
                        .child(baseWord.getFolder_id());
            }
        } else {
            return FirebaseDatabase.getInstance().getReference("users").child(uid).child("vocab")
                    .child("folders").child(baseWord.getFolder_id());
        }
    }

    /**
     * Lắng nghe tải những từ tải về, không lắng nghe các từ tự tạo
     */
    private ValueEventListener valueListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            // A DatabaseException while reading the children ends the callback, and the folder is
            // then not queried.
            Iterator<DataSnapshot> items;
            try {
                items = dataSnapshot.getChildren().iterator();
            } catch (DatabaseException ex) {
                items = null;
            }

            if (items == null) {
                return;
            }

            while (items.hasNext()) {
                DataSnapshot child = items.next();
                try {
                    // With no baseWord the callback ends early and the folder is not queried
                    // either.
                    if (baseWord == null) {
                        return;
                    }

                    Word word = child.getValue(Word.class);
                    word.setId(child.getKey());

                    // The id match ignores case. All other words go to previousWords, which is
                    // never cleared between calls.
                    if (word.getId().equalsIgnoreCase(baseWord.getId())) {
                        matchedWord = word;
                    } else {
                        previousWords.add(word);
                    }
                } catch (DatabaseException ex) {
                }
            }

            // folderRef is used only after previousWords and matchedWord are filled, so
            // handleSnapshot can prefer cached words and skip the matched one.
            if (folderRef != null) {
                folderRef.addListenerForSingleValueEvent(WordListLoader.this);
            }
        }

        // Errors are passed on as for the folder read, and the folder is not queried in that case.
        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            WordListLoader.this.onCancelled(databaseError);
        }
    };

}
