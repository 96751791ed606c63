/*
 * Deletes a saved link from Firebase Realtime Database at <root>/<uid>/web/saved_link/<link>. The
 * root and uid depend on whether a user is signed in. An empty or null link is ignored.
 */
package com.evvotec.englisheveryday.features.website.request;

import android.text.TextUtils;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.utils.common.CommonUtils;

public class SavedLinkStore {
    public void removeLink(String link) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        String uid;
        String reference;

        // A signed-out device is keyed by its Android ID under "temp_users". A signed-in user is
        // keyed by the Firebase uid under "users".
        if (!AuthHelper.isSignedIn()) {
            uid = CommonUtils.getAndroidId(App.getInstance());
            reference = "temp_users";
        } else {
            uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
            reference = "users";
        }
        FirebaseDatabase.getInstance().getReference(reference)
                .child(uid)
                .child("web")
                .child("saved_link")
                .child(link)
                .removeValue();
    }
}
