// Stands in for com.firebase.ui.auth.AuthUI (FirebaseUI Auth; its Firebase Auth is not served): the sign-in
// intent opens KickoffActivity here, which signs in a local account of FirebaseAuth.
package com.firebase.ui.auth;

import android.app.AppGlobals;
import android.content.Intent;

import java.util.List;

public class AuthUI {
    private static final AuthUI INSTANCE = new AuthUI();

    private AuthUI() {
    }

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    /** A sign-in provider; the form of KickoffActivity signs in with email and password whichever are given. */
    public static class IdpConfig {
        private IdpConfig() {
        }

        public abstract static class Builder {
            public IdpConfig build() {
                return new IdpConfig();
            }
        }

        public static class AppleBuilder extends Builder {
        }

        public static class EmailBuilder extends Builder {
        }

        public static class FacebookBuilder extends Builder {
        }

        public static class GoogleBuilder extends Builder {
        }
    }

    public class SignInIntentBuilder {
        private int logo;

        public SignInIntentBuilder setLogo(int logo) {
            this.logo = logo;
            return this;
        }

        public SignInIntentBuilder setIsSmartLockEnabled(boolean enabled) {
            return this;
        }

        public SignInIntentBuilder setAlwaysShowSignInMethodScreen(boolean alwaysShow) {
            return this;
        }

        public SignInIntentBuilder setTosAndPrivacyPolicyUrls(String tosUrl, String privacyPolicyUrl) {
            return this;
        }

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> idpConfigs) {
            return this;
        }

        public Intent build() {
            return new Intent(AppGlobals.getInitialApplication(), KickoffActivity.class)
                    .putExtra(KickoffActivity.EXTRA_LOGO, logo);
        }
    }
}
