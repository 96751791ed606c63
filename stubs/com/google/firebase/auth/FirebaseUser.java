// Stands in for com.google.firebase.auth.FirebaseUser (Firebase Auth, not served): a user of the local
// accounts that FirebaseAuth keeps on this device.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.List;

public class FirebaseUser implements UserInfo {
    private final String uid;
    private final String email;
    String password;
    private String displayName;

    FirebaseUser(String uid, String email, String password) {
        this.uid = uid;
        this.email = email;
        this.password = password;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public String getProviderId() {
        return "firebase";
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getEmail() {
        return email;
    }

    /** The one provider of a local account: email and password. */
    public List<? extends UserInfo> getProviderData() {
        return Collections.singletonList(new UserInfo() {
            public String getUid() {
                return email;
            }

            public String getProviderId() {
                return EmailAuthProvider.PROVIDER_ID;
            }

            public String getDisplayName() {
                return displayName;
            }

            public String getEmail() {
                return email;
            }
        });
    }

    public Task<Void> reauthenticate(AuthCredential credential) {
        if (credential instanceof EmailAuthCredential && email.equalsIgnoreCase(((EmailAuthCredential) credential).email)
                && password.equals(((EmailAuthCredential) credential).password)) {
            return Tasks.forResult(null);
        }
        return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD",
                "The password is invalid or the user does not have a password."));
    }

    /**
     * Short or null passwords fail here with a plain FirebaseAuthException, where Firebase gives
     * FirebaseAuthWeakPasswordException; a recent sign-in is never demanded.
     */
    public Task<Void> updatePassword(String password) {
        if (password == null || password.length() < 6) {
            return Tasks.forException(new FirebaseAuthException("ERROR_WEAK_PASSWORD",
                    "The given password is invalid. [ Password should be at least 6 characters ]"));
        }
        this.password = password;
        return Tasks.forResult(null);
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        // Copies displayName even when the builder never set it, so the name can become null;
        // Firebase leaves fields the request did not set as they were.
        displayName = request.displayName;
        return Tasks.forResult(null);
    }
}
