/*
 * Deletes one entry from a signed-in user's vocabulary folders in Firebase Realtime Database,
 * always under the current user's node; the uid argument names only the child that is removed.
 * removeFolder uses the downloaded_vocab tree for downloaded folders and hands all other folders
 * to removeFolderEntry. removeFolderEntry removes the entry from vocab/folders and can also tell
 * the recent-word loader to drop it.
 */
package com.evvotec.englisheveryday.features.vocabulary.data.remote;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.entities.VocabFolder;
import com.evvotec.englisheveryday.features.home.loaders.RecentVocabLoader;

public class VocabFolderRepository {

    public void removeFolder(@Nullable String uid, @Nullable VocabFolder folder) {
        if (!AuthHelper.isSignedIn() || uid == null || folder == null) {
            return;
        }

        String signedInUserId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        if (folder.isDownloaded()) {
            // A downloaded folder with a parent sits one level deeper:
            // downloaded_vocab/<parent>/<key>/<uid> instead of downloaded_vocab/<key>/<uid>.
            if (TextUtils.isEmpty(folder.getParentFolderID())) {
                FirebaseDatabase.getInstance().getReference("users").child(signedInUserId).child("downloaded_vocab")
                        .child(folder.getKey() == null ? "" : folder.getKey()).child(uid).removeValue();
            } else {
                FirebaseDatabase.getInstance().getReference("users").child(signedInUserId).child("downloaded_vocab")
                        .child(folder.getParentFolderID()).child(folder.getKey() == null ? "" :
                        folder.getKey()).child(uid).removeValue();
            }
        } else {
            // Folders the user made never notify the recent-word loader from this path.
            removeFolderEntry(uid, folder.getKey(), false);
        }
    }

    /**
     * @param notifyToRecentWordLoader có thông báo đến recent word loader không.
     */
    public void removeFolderEntry(@Nullable String uid, @Nullable String folderId,
                                         boolean notifyToRecentWordLoader) {
        if (!AuthHelper.isSignedIn() || uid == null || folderId == null) {
            return;
        }

        String signedInUserId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseDatabase.getInstance().getReference("users").child(signedInUserId).child("vocab")
                .child("folders").child(folderId).child(uid).removeValue();

        // The database delete above happens whether or not the loader is told.
        if (notifyToRecentWordLoader) {
            RecentVocabLoader.getInstance().removeWord(signedInUserId, uid);
        }
    }

}
