// Stands in for com.google.firebase.auth.AuthCredential (Firebase Auth, not served).
package com.google.firebase.auth;

public abstract class AuthCredential {
    public abstract String getProvider();
}
