/*
 * Removes downloaded vocabulary packs for the signed-in user in Firebase Realtime Database. It
 * works on two places: the pack's words under users/<uid>/downloaded_vocab and its record under
 * downloaded_vocab_info/<uid>. removePack deletes both, while markPackUndownloaded deletes the
 * words but keeps the info record and flags the pack as not downloaded. Both methods do nothing
 * when no one is signed in, the pack is null or its id is empty.
 */
package com.evvotec.englisheveryday.features.vocabulary.data.remote;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.entities.VocabPack;

public class VocabPackRepository {

    /**
     * Xoá pack đã tải và thông tin tải về của nó trên realtime database.
     */
    public void removePack(@Nullable VocabPack pack) {
        if (!AuthHelper.isSignedIn() || pack == null || TextUtils.isEmpty(pack.getId())) {
            return;
        }

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        // A top-level pack deletes only its own info node. A pack inside a parent deletes the
        // parent's whole info node, not just this pack's entry.
        if (TextUtils.isEmpty(pack.getParentId())) {
            FirebaseDatabase.getInstance().getReference("users").child(uid).child("downloaded_vocab")
                    .child(pack.getId() == null ? "" : pack.getId()).removeValue();

            FirebaseDatabase.getInstance().getReference("downloaded_vocab_info").child(uid)
                    .child(pack.getId() == null ? "" : pack.getId()).removeValue();
        } else {
            FirebaseDatabase.getInstance().getReference("users").child(uid).child("downloaded_vocab")
                    .child(pack.getParentId()).child(pack.getId() == null ? "" : pack.getId())
                    .removeValue();

            FirebaseDatabase.getInstance().getReference("downloaded_vocab_info").child(uid)
                    .child(pack.getParentId()).removeValue();
        }
    }

    public void markPackUndownloaded(VocabPack pack) {
        if (!AuthHelper.isSignedIn() || pack == null || TextUtils.isEmpty(pack.getId())) {
            return;
        }

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        // Always addresses the pack through its parent. The info entry it then flags is
        // downloaded_vocab_info/<uid>/<parent>/vocabularyCollections/<id>/downloaded.
        FirebaseDatabase.getInstance().getReference("users").child(uid).child("downloaded_vocab")
                .child(pack.getParentId()).child(pack.getId() == null ? "" : pack.getId()).removeValue();

        FirebaseDatabase.getInstance().getReference("downloaded_vocab_info").child(uid)
                .child(pack.getParentId()).child("vocabularyCollections")
                .child(pack.getId() == null ? "" : pack.getId()).child("downloaded").setValue(false);
    }

}
