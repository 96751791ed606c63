/*
 * Builds the FirebaseUI sign-in intent with email, Google, Facebook and Apple accounts, computes a
 * hash of the app's signing certificate, and reads fields of the current FirebaseAuth user. Every
 * member is static and the class keeps no state of its own. Each user getter calls isSignedIn and
 * then reads getCurrentUser again, returning "" when nobody is signed in.
 */
package com.evvotec.englisheveryday.analytics;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.app4english.learnenglishwithnews.R;
import com.firebase.ui.auth.AuthUI;
import com.google.firebase.auth.FirebaseAuth;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class AuthHelper {
    /**
     * Returns an intent for the caller to start. Smart Lock credential saving is turned off in
     * this variant, unlike in buildSignInIntentWithSmartLock.
     */
    public static Intent buildSignInIntent() {
        return AuthUI.getInstance().createSignInIntentBuilder().setLogo(R.drawable.ic_splash)
                .setAlwaysShowSignInMethodScreen(false)
                .setIsSmartLockEnabled(false)
                .setTosAndPrivacyPolicyUrls("https://learning-app.example/terms-conditions", "https://learning-app.example/policy/")
                .setAvailableProviders(Arrays.asList(
                        new AuthUI.IdpConfig.EmailBuilder().build(),
                        new AuthUI.IdpConfig.GoogleBuilder().build(),
                        new AuthUI.IdpConfig.FacebookBuilder().build(),
                        new AuthUI.IdpConfig.AppleBuilder().build()
                ))
                .build();
    }

    /**
     * Identical to buildSignInIntent except that setIsSmartLockEnabled receives true instead of
     * false, so any change to the providers, logo or URLs has to be made in both builders.
     */
    public static Intent buildSignInIntentWithSmartLock() {
        return AuthUI.getInstance().createSignInIntentBuilder().setLogo(R.drawable.ic_splash)
                .setAlwaysShowSignInMethodScreen(false)
                .setIsSmartLockEnabled(true)
                .setTosAndPrivacyPolicyUrls("https://learning-app.example/terms-conditions", "https://learning-app.example/policy/")
                .setAvailableProviders(Arrays.asList(
                        new AuthUI.IdpConfig.EmailBuilder().build(),
                        new AuthUI.IdpConfig.GoogleBuilder().build(),
                        new AuthUI.IdpConfig.FacebookBuilder().build(),
                        new AuthUI.IdpConfig.AppleBuilder().build()
                ))
                .build();
    }

    // Base64 SHA-1 of the first signing certificate, control characters stripped
    public static String getSigningHash(Context context) {
        try {
            // Only the first entry of the signatures array is hashed, so an app signed with
            // several certificates yields the hash of the first one.
            Signature signature = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures[0];
            MessageDigest md;
            md = MessageDigest.getInstance("SHA");
            md.update(signature.toByteArray());
            // Base64.DEFAULT ends its output with a newline, which is why the next line strips
            // control characters. For example, a 20-byte SHA-1 digest encodes to 28 characters
            // plus that newline.
            String fingerPrint = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            return fingerPrint.replaceAll("\\p{C}", "");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("name not found", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
        }

        // Reached only when the package lookup or the digest algorithm fails. The failure is
        // logged, and callers get an empty string rather than an exception.
        return "";
    }

    public static String getUserDisplayName() {
        if (isSignedIn() && FirebaseAuth.getInstance().getCurrentUser() != null) {
            // The display name is returned as the user object reports it, without the empty-string
            // fallback that getUserEmail applies.
            return FirebaseAuth.getInstance().getCurrentUser().getDisplayName();
        }
        return "";
    }

    public static String getUserEmail() {
        if (isSignedIn() && FirebaseAuth.getInstance().getCurrentUser() != null) {
            // A null or empty email becomes "", so callers never receive null from this getter.
            return TextUtils.isEmpty(FirebaseAuth.getInstance().getCurrentUser().getEmail()) ? "" :
                    FirebaseAuth.getInstance().getCurrentUser().getEmail();
        }
        return "";
    }

    public static String getUserId() {
        if (isSignedIn() && FirebaseAuth.getInstance().getCurrentUser() != null) {
            return FirebaseAuth.getInstance().getCurrentUser().getUid();
        }
        return "";
    }

    public static String getSignInProvider() {
        if (isSignedIn() && FirebaseAuth.getInstance().getCurrentUser() != null) {
            return FirebaseAuth.getInstance().getCurrentUser().getProviderId();
        }
        return "";
    }

    /**
     * Signed in means getCurrentUser() is non-null, and every getter above falls back to "" otherwise.
     */
    public static boolean isSignedIn() {
        return FirebaseAuth.getInstance().getCurrentUser() != null;
    }

}
