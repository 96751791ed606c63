/*
 * Reads, writes and deletes the signed-in user's vocabulary folders in the Firebase Realtime
 * Database under users/<uid>/vocab. loadFirstPage makes a one-shot read of the folder_name node
 * with this loader as the listener, and extractItems maps each child to a VocabFolder and sorts
 * them. saveFolder and deleteFolder write straight to the database without going through the list.
 * The folder reference is taken once, when the loader is built, so a loader created while signed
 * out never loads anything.
 */
package com.evvotec.englisheveryday.features.vocabulary.data.remote;

import android.text.TextUtils;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.evvotec.englisheveryday.AppSettings;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.data.FirebaseListDataSource;
import com.evvotec.englisheveryday.entities.VocabFolder;
import com.evvotec.englisheveryday.utils.common.Logs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VocabFolderLoader extends FirebaseListDataSource<VocabFolder> {

    /**
     * Returns null when no user is signed in, so every caller has to check for null before using
     * the reference.
     */
    public static DatabaseReference getFolderRef() {
        if (!AuthHelper.isSignedIn()) return null;
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        return FirebaseDatabase.getInstance()
                .getReference("users")
                .child(uid)
                .child("vocab")
                .child("folder_name");
    }

    /**
     * Evaluated when the instance is created; if the user signs in afterwards this stays null, and
     * loadFirstPage and stopListening quietly do nothing.
     */
    private DatabaseReference folderRef = getFolderRef();

    @Override
    protected void loadFirstPage() {
        if (folderRef != null) {
            folderRef.addListenerForSingleValueEvent(this);
        }
    }

    /**
     * Writes the folder under its own key, replacing any entry with that key. A null folder, an
     * empty key or a signed-out user makes it return without writing, and no completion listener
     * is attached, so a failed write is not reported.
     */
    public void saveFolder(VocabFolder folder){
        if(!AuthHelper.isSignedIn()) return;
        if(folder != null && !TextUtils.isEmpty(folder.getKey())){
            String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
            FirebaseDatabase.getInstance()
                    .getReference("users")
                    .child(uid)
                    .child("vocab")
                    .child("folder_name")
                    .child(folder.getKey())
                    .setValue(folder);
        }
    }

    // Removes both the folder's name entry and its word list.
    public void deleteFolder(VocabFolder folder){
        // The two removals are sent independently with no completion listener, so one can succeed
        // while the other fails.
        if(!AuthHelper.isSignedIn()) return;
        if(folder != null && !TextUtils.isEmpty(folder.getKey())){
            String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
            FirebaseDatabase.getInstance()
                    .getReference("users")
                    .child(uid)
                    .child("vocab")
                    .child("folder_name")
                    .child(folder.getKey())
                    .removeValue();

            // The folder's words live under "folders", keyed by the same folder key as its name
            // entry under "folder_name".
            FirebaseDatabase.getInstance()
                    .getReference("users")
                    .child(uid)
                    .child("vocab")
                    .child("folders")
                    .child(folder.getKey())
                    .removeValue();
        }
    }

    /**
     * loadFirstPage attaches a single-value listener, which Firebase detaches after it fires once,
     * so this only has an effect while that read is still pending.
     */
    public void stopListening() {
        if (folderRef != null) {
            folderRef.removeEventListener(this);
        }
    }

    @Override
    protected List<VocabFolder> extractItems(Object dataSnapshot) {
        DataSnapshot data = (DataSnapshot) dataSnapshot;
        List<VocabFolder> folders = new ArrayList<>();
        // Children that cannot be mapped to VocabFolder throw DatabaseException and are left out
        // of the list.
        for (DataSnapshot folderSnapshot : data.getChildren()){
            try{
                VocabFolder wordItem = folderSnapshot.getValue(VocabFolder.class);
                Logs.log("DDDDDDD", "Count: " + folderSnapshot.getChildrenCount());
                folders.add(wordItem);
            }catch (DatabaseException ignored) {
            }
        }

        // Folders with numeric keys come first, in descending numeric order whether or not
        // translation is enabled. For example, keys "5", "12" and "abc" sort as 12, 5, abc.
        Collections.sort(folders, new Comparator<VocabFolder>() {
            public int compare(VocabFolder o1, VocabFolder o2) {
                // A key that is empty or fails this check sorts after every numeric key, and such
                // keys compare equal among themselves.
                boolean valid1 = !TextUtils.isEmpty(o1.getKey())
                        && org.apache.commons.lang3.math.NumberUtils.isDigits(o1.getKey());
                boolean valid2 = !TextUtils.isEmpty(o2.getKey())
                        && org.apache.commons.lang3.math.NumberUtils.isDigits(o2.getKey());
                if(!valid1 || !valid2){
                    return valid1 == valid2 ? 0 : (valid1 ? -1 : 1);
                }
                // Comparing o2 against o1 is what reverses the order: for o1 = "5" and o2 = "12",
                // objectValue is 12 and objectValue1 is 5, so the method returns 1 and "5" is
                // placed after "12".
                long objectValue = Long.valueOf(o2.getKey());
                long objectValue1 = Long.valueOf(o1.getKey());
                if (AppSettings.getInstance().isTranslationEnabled()) {
                    if (objectValue > objectValue1) {
                        return 1;
                    } else if (objectValue < objectValue1) {
                        return -1;
                    } else {
                        return 0;
                    }
                } else {
                    if (objectValue > objectValue1) {
                        return 1;
                    } else if (objectValue < objectValue1) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            }
        });

        return folders;
    }
}
