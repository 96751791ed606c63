// Stands in for com.google.firebase.auth.FirebaseAuthInvalidCredentialsException (Firebase Auth, not
// served): a wrong password.
package com.google.firebase.auth;

public class FirebaseAuthInvalidCredentialsException extends FirebaseAuthException {
    public FirebaseAuthInvalidCredentialsException(String errorCode, String detailMessage) {
        super(errorCode, detailMessage);
    }
}
