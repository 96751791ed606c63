// Stands in for com.google.firebase.auth.FirebaseAuth (Firebase Auth, not served): local accounts kept in
// memory on this device. Signing in with an email that has no account yet makes one, as the email flow of
// the sign-in screen does; a known email needs its password.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        EmailAuthCredential email = (EmailAuthCredential) credential;
        String key = email.email.trim().toLowerCase(Locale.ROOT);
        FirebaseUser user = accounts.get(key);
        if (user == null) {
            user = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""), email.email.trim(), email.password);
            accounts.put(key, user);
        } else if (!user.password.equals(email.password)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD",
                    "The password is invalid or the user does not have a password."));
        }
        FirebaseUser signedIn = user;
        currentUser = signedIn;
        return Tasks.forResult(() -> signedIn);
    }

    public synchronized void signOut() {
        currentUser = null;
    }
}
