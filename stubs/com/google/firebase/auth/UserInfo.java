// Stands in for com.google.firebase.auth.UserInfo (Firebase Auth, not served): a user's data from one
// sign-in provider.
package com.google.firebase.auth;

public interface UserInfo {
    String getUid();

    String getProviderId();

    String getDisplayName();

    String getEmail();
}
