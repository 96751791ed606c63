/*
 * Mirrors vocabulary changes to Firebase Realtime Database under the signed-in user's uid, and
 * every method returns at once when AuthHelper reports no sign-in. A word goes to one of two
 * trees: users/<uid>/vocab/folders/<folder>/<wordId> for the user's own folders, or
 * users/<uid>/downloaded_vocab/... for downloaded packs, nested under a parent collection id when
 * the folder has one. Alongside the words, review_vocabulary/<uid> holds last_save_time,
 * last_learning_time, a last_word summary built as a BaseWord, and notification settings. Each
 * write is a setValue call whose completion is never observed.
 */
package com.evvotec.englisheveryday.features.save.remote;

import android.text.TextUtils;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.entities.BaseWord;
import com.evvotec.englisheveryday.entities.VocabFolder;
import com.evvotec.englisheveryday.entities.Word;
import com.evvotec.englisheveryday.features.home.loaders.RecentVocabLoader;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class VocabSyncManager {

    /**
     * Routes a newly saved word by folder type. A downloaded folder writes under downloaded_vocab,
     * keyed either by the folder key alone or by parent id then key, stamps last_save_time and
     * stores a last-word summary marked as downloaded; any other folder goes through saveToFolder.
     * A null word id stops before the event is logged.
     */
    public void saveWord(Word word, VocabFolder vocabFolder) {
        if (!AuthHelper.isSignedIn()) {
            return;
        }

        if (word.getId() == null) {
            return;
        }

        String currentUserId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        EventTracker.logEvent("word_saved");
        if (vocabFolder.isDownloaded()) {
            if (TextUtils.isEmpty(vocabFolder.getParentFolderID())) {
                FirebaseDatabase.getInstance().getReference("users")
                        .child(currentUserId)
                        .child("downloaded_vocab")
                        .child(vocabFolder.getKey() == null ? "" : vocabFolder.getKey())
                        .child(word.getId())
                        .setValue(word);

                FirebaseDatabase.getInstance().getReference("review_vocabulary")
                        .child(currentUserId)
                        .child("last_save_time")
                        .setValue(System.currentTimeMillis());

                // For a top-level downloaded folder, the summary's folder is the folder key and
                // its collection is "".
                saveLastWordDownloaded(word, vocabFolder.getKey(), "", currentUserId, "");
            } else {
                FirebaseDatabase.getInstance().getReference("users")
                        .child(currentUserId)
                        .child("downloaded_vocab")
                        .child(vocabFolder.getParentFolderID())
                        .child(vocabFolder.getKey() == null ? "" : vocabFolder.getKey())
                        .child(word.getId())
                        .setValue(word);

                FirebaseDatabase.getInstance().getReference("review_vocabulary")
                        .child(currentUserId)
                        .child("last_save_time")
                        .setValue(System.currentTimeMillis());

                // For a nested downloaded folder, the summary gets the folder key as folder and
                // the parent id as collection.
                saveLastWordDownloaded(word, vocabFolder.getKey(), vocabFolder.getParentFolderID(), currentUserId, "");
            }
        } else {
            saveToFolder(word, vocabFolder.getKey());
        }

    }

    /**
     * Writes the whole word into the user's folder, stamps last_save_time, passes the word to
     * RecentVocabLoader, and replaces last_word with a summary marked not downloaded and with an
     * empty article key.
     */
    public void saveToFolder(Word word, String folderId) {
        if (!AuthHelper.isSignedIn()) {
            return;
        }

        if (word.getId() == null) {
            return;
        }

        String currentUserId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        EventTracker.logEvent("word_saved");
        FirebaseDatabase.getInstance().getReference("users")
                .child(currentUserId)
                .child("vocab")
                .child("folders")
                .child(folderId)
                .child(word.getId())
                .setValue(word);

        FirebaseDatabase.getInstance().getReference("review_vocabulary")
                .child(currentUserId)
                .child("last_save_time")
                .setValue(System.currentTimeMillis());

        RecentVocabLoader.getInstance().addWord(word, currentUserId);

        saveLastWord(word, folderId, currentUserId, "");
    }

    /**
     * Pushes a word after editing or review. A downloaded folder gets the word marked as edited, a
     * lastUsingTime stamp for the pack, the full word at one of three paths, and a new
     * last_learning_time. Any other folder has only its review_state field written, through
     * syncReviewState.
     */
    public void updateWord(Word word, VocabFolder vocabFolder, String articleKey) {
        if (!AuthHelper.isSignedIn()) {
            return;
        }

        if (word == null || word.getId() == null) {
            return;
        }
        // A null review state counts as 0, so it never updates last_word; only states 2 and 3 do.
        int reviewState = 0;
        if (word.getreview_state() != null) {
            reviewState = word.getreview_state();
        }
        String currentUserId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        if (vocabFolder.isDownloaded()) {
            // The flag is set on the object before the write, so the stored copy carries it.
            word.setDownloadedPackEdited(true);
            updateLastUsingTime(vocabFolder.getParentFolderID(), vocabFolder.getKey());
            // In all-downloaded mode the folder key names the collection and the word's own folder
            // id picks the folder, so the summary swaps them: word folder id as folder, folder key
            // as collection.
            if (vocabFolder.isAllDownloadedMode()) {
                FirebaseDatabase.getInstance().getReference("users")
                        .child(currentUserId)
                        .child("downloaded_vocab")
                        .child(vocabFolder.getKey())
                        .child(word.getFolderId())
                        .child(word.getId())
                        .setValue(word);

                updateLastLearningTime();
                if (reviewState == 2 || reviewState == 3) {
                    saveLastWordDownloaded(word, word.getFolderId(), vocabFolder.getKey(), currentUserId, articleKey);
                }
            } else if (TextUtils.isEmpty(vocabFolder.getParentFolderID())) {

                FirebaseDatabase.getInstance().getReference("users")
                        .child(currentUserId)
                        .child("downloaded_vocab")
                        .child(vocabFolder.getKey() == null ? "" : vocabFolder.getKey())
                        .child(word.getId())
                        .setValue(word);

                updateLastLearningTime();
                if (reviewState == 2 || reviewState == 3) {
                    saveLastWordDownloaded(word, vocabFolder.getKey(), vocabFolder.getParentFolderID() == null ? "" : vocabFolder.getParentFolderID(), currentUserId, articleKey);
                }
            } else {
                FirebaseDatabase.getInstance().getReference("users")
                        .child(currentUserId)
                        .child("downloaded_vocab")
                        .child(vocabFolder.getParentFolderID())
                        .child(TextUtils.isEmpty(word.getFolderId()) ? TextUtils.isEmpty(vocabFolder.getKey()) ? "" : vocabFolder.getKey() : word.getFolderId())
                        .child(word.getId())
                        .setValue(word);

                updateLastLearningTime();
                if (reviewState == 2 || reviewState == 3) {
                    saveLastWordDownloaded(word, vocabFolder.getKey(), vocabFolder.getParentFolderID(), currentUserId, articleKey);
                }
            }


        } else {
            syncReviewState(word, vocabFolder.getKey(), articleKey);
        }
    }

    public void updateNotification(boolean enable, int hour, int minute) {
        if (!AuthHelper.isSignedIn()) {
            return;
        }

        String currentUserId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        DatabaseReference userNotiRef = FirebaseDatabase.getInstance().getReference("review_vocabulary")
                .child(currentUserId);

        userNotiRef.child("noti").setValue(enable);

        // Time and zone are written only when hour and minute are both zero or above. noti is
        // written either way.
        if (hour >= 0 && minute >= 0) {
            // SimpleDateFormat formats in the device's default zone, not GMT, so pattern "Z"
            // yields the device's offset, such as "+0700"; the GMT Calendar only supplies the
            // current instant.
            Date date = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault()).getTime();
            SimpleDateFormat timeFormat = new SimpleDateFormat("Z", Locale.getDefault());
            String timeZone = timeFormat.format(date);
            // Hour and minute are joined without padding, so 7 and 5 become "7:5".
            userNotiRef.child("time").setValue(hour + ":" + minute);
            userNotiRef.child("time_zone").setValue(timeZone);
        }

    }

    /**
     * With an empty vocabKey the path is downloaded_vocab/<fbFolderID>/<wordId>; otherwise
     * vocabKey comes first. A null fbFolderID becomes "". No timestamp or last_word summary is
     * written.
     */
    public void saveDownloadedWord(Word word, String vocabKey, String fbFolderID) {
        if (!AuthHelper.isSignedIn()) {
            return;
        }

        if (word.getId() == null) {
            return;
        }

        String currentUserId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        if (TextUtils.isEmpty(vocabKey)) {
            FirebaseDatabase.getInstance().getReference("users")
                    .child(currentUserId)
                    .child("downloaded_vocab")
                    .child(fbFolderID == null ? "" : fbFolderID)
                    .child(word.getId())
                    .setValue(word);
        } else {
            FirebaseDatabase.getInstance().getReference("users")
                    .child(currentUserId)
                    .child("downloaded_vocab")
                    .child(vocabKey)
                    .child(fbFolderID == null ? "" : fbFolderID)
                    .child(word.getId())
                    .setValue(word);
        }
    }

    public void updateLastLearningTime() {
        if (!AuthHelper.isSignedIn()) {
            return;
        }

        String currentUserId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseDatabase.getInstance().getReference("review_vocabulary")
                .child(currentUserId)
                .child("last_learning_time")
                .setValue(System.currentTimeMillis());
    }

    /**
     * Overwrites the single last_word node, so only the most recent word is kept. The collection
     * is "", the downloaded flag is false, and the last argument is the fixed value "fb".
     */
    public void saveLastWord(Word word, String folderID, String userId, String articleKey) {
        if (!AuthHelper.isSignedIn()) {
            return;
        }

        if (word == null) {
            return;
        }

        BaseWord baseWord = new BaseWord(word.getId(), folderID, ""
                , false, word.getWord(), word.getExample(), word.getreview_state(),
                articleKey, "fb");

        FirebaseDatabase.getInstance().getReference("review_vocabulary")
                .child(userId)
                .child("last_word")
                .setValue(baseWord);
    }

    /**
     * Same single last_word node as saveLastWord, but the downloaded flag is true and the given
     * collection id is stored.
     */
    public void saveLastWordDownloaded(Word word, String folderID, String collectionID, String userId, String articleKey) {
        if (!AuthHelper.isSignedIn()) {
            return;
        }

        if (word == null) {
            return;
        }

        BaseWord baseWord = new BaseWord(word.getId(), folderID, collectionID
                , true, word.getWord(), word.getExample(), word.getreview_state(), articleKey,
                "fb");

        FirebaseDatabase.getInstance().getReference("review_vocabulary")
                .child(userId)
                .child("last_word")
                .setValue(baseWord);
    }

    /**
     * Example: collection "c" and folder "f" write
     * downloaded_vocab_info/<uid>/c/vocabularyCollections/f/lastUsingTime. An empty collection
     * writes downloaded_vocab_info/<uid>/f/lastUsingTime. The method returns early only when both
     * ids are empty.
     */
    public void updateLastUsingTime(String collectionID, String folderID) {
        if (!AuthHelper.isSignedIn()) {
            return;
        }

        if (TextUtils.isEmpty(collectionID) && TextUtils.isEmpty(folderID))

        {
            return;
        }

        String currentUserId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("downloaded_vocab_info");
        String path = currentUserId;
        if (!TextUtils.isEmpty(collectionID)) {
            path = "vocabularyCollections";
            databaseReference = databaseReference.child(currentUserId).child(collectionID);
        }

        databaseReference.child(path)
                .child(folderID)
                .child("lastUsingTime")
                .setValue(System.currentTimeMillis());
    }

    /**
     * A downloaded folder has the whole word rewritten under the word's own folder id, nested
     * under the parent id if there is one. A user folder has only its favorited boolean set. A
     * null folder writes nothing.
     */
    public void updateFavorited(Word word, VocabFolder folder) {
        if (!AuthHelper.isSignedIn()) {
            return;
        }

        if (word.getId() == null || folder == null) {
            return;
        }

        String currentUserId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        DatabaseReference databaseReference;
        Object value;
        if (folder.isDownloaded()) {
            if (TextUtils.isEmpty(folder.getParentFolderID())) {
                databaseReference = FirebaseDatabase.getInstance().getReference("users")
                        .child(currentUserId)
                        .child("downloaded_vocab")
                        .child(word.getFolderId() == null ? "" : word.getFolderId())
                        .child(word.getId());
            } else {
                databaseReference = FirebaseDatabase.getInstance().getReference("users")
                        .child(currentUserId)
                        .child("downloaded_vocab")
                        .child(folder.getParentFolderID())
                        .child(word.getFolderId() == null ? "" : word.getFolderId())
                        .child(word.getId());
            }
            value = word;
        } else {
            databaseReference = FirebaseDatabase.getInstance().getReference("users")
                    .child(currentUserId)
                    .child("vocab")
                    .child("folders")
                    .child(folder.getKey() != null ? folder.getKey() : "")
                    .child(word.getId())
                    .child("favorited");
            value = word.isFavorited();
        }

        databaseReference.setValue(value);
    }

    /**
     * Writes only the review_state field, so the word's other stored fields stay as they are. It
     * then stamps last_learning_time and updates last_word only for states 2 and 3.
     */
    private void syncReviewState(Word word, String folderId, String articleKey) {
        if (!AuthHelper.isSignedIn()) {
            return;
        }

        if (word == null || word.getId() == null) {
            return;
        }
        int reviewState = 0;
        if (word.getreview_state() != null) {
            reviewState = word.getreview_state();
        }
        String currentUserId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseDatabase.getInstance().getReference("users")
                .child(currentUserId)
                .child("vocab")
                .child("folders")
                .child(folderId)
                .child(word.getId())
                .child("review_state")
                .setValue(reviewState);

        updateLastLearningTime();
        if (reviewState == 2 || reviewState == 3) {
            saveLastWord(word, folderId, currentUserId, articleKey);
        }
    }
}
