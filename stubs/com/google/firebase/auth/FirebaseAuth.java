// Stands in for com.google.firebase.auth.FirebaseAuth (Firebase Auth, not served): local accounts kept in
// memory on this device. Signing in with an email that has no account yet makes one, as the email flow of
// the sign-in screen does; a known email needs its password. Auth state listeners are told on the main
// thread when they are added and after each sign-in and sign-out, as Firebase tells them.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    private FirebaseUser currentUser;

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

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
        notifyListeners();
        return Tasks.forResult(() -> signedIn);
    }

    public synchronized void signOut() {
        currentUser = null;
        notifyListeners();
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        tell(listener);
    }

    private void notifyListeners() {
        for (AuthStateListener listener : listeners) tell(listener);
    }

    private void tell(AuthStateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAuthStateChanged(this));
    }
}
