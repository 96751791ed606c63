package com.evvotec.englisheveryday;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.entities.LatestVideo;
import com.evvotec.englisheveryday.entities.PurchaseConfig;
import com.evvotec.englisheveryday.events.SignInSuccessEvent;
import com.evvotec.englisheveryday.features.main.account.requests.UploadProfileWithAvatarTask;
import com.evvotec.englisheveryday.features.vocabulary.data.remote.WordLoader;
import com.evvotec.englisheveryday.pushnotification.NotificationOpenedHandler;
import com.evvotec.englisheveryday.pushnotification.NotificationReceivedHandler;
import com.facebook.FacebookSdk;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.auth.FirebaseAuth;
import com.onesignal.OneSignal;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The application: holds the context that the rest of the app reads through static accessors,
 * the entitlement that a recorded purchase gives, and the state that screens share.
 */
public class App extends Application {

    private static App instance;

    /** Wraps every activity's context in the chosen language; set before any activity starts. */
    public static LanguageManager localeManager;

    /** When Google Translate last failed, 0 when it has not failed since. */
    public static long translateErrorTime;

    /**
     * The link of the dictionary being downloaded, set before the download service starts. The
     * same link is recorded with the offline flag when the download completes.
     */
    public static String avDictUrl;
    public static String oxDictUrl;

    /** True from the start of a dictionary download until it completes, fails or is cancelled. */
    public boolean downloadingAv;
    public boolean downloadingOx;

    /** Tab color of a news source whose own color can not be read. */
    public int defaultColor;

    /*
     * The switches below and the maintenance, error-text and dictionary-API members are
     * what a server may decide for the whole app. Nothing in this code receives such a decision,
     * so they answer as the app runs without one: no maintenance, no custom error text, the
     * dictionary banner shown, no extra script for the Oxford pages.
     */
    public boolean hideDictionaryDownload;
    public String oxfordPageScript = "";

    private LatestVideo latestVideo;

    /** The uid that the last sign-in check saw, "" when signed out. */
    private static String signedInUid;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        localeManager = new LanguageManager(this);
        defaultColor = ContextCompat.getColor(this, R.color.colorPrimary);
        applyNightMode();
        // The SDK's init provider does this on a device; the code reads FacebookSdk's context everywhere.
        FacebookSdk.sdkInitialize(this);
        MobileAds.initialize(this);
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new NotificationOpenedHandler())
                .setNotificationReceivedHandler(new NotificationReceivedHandler())
                .init();
        // A sign-in from any screen logs in to the app's server; a start already signed in is not one.
        signedInUid = AuthHelper.getUserId();
        FirebaseAuth.getInstance().addAuthStateListener(auth -> {
            String uid = AuthHelper.getUserId();
            if (!uid.isEmpty() && !uid.equals(signedInUid)) {
                WordLoader.syncDefaultFolder();
                UploadProfileWithAvatarTask login = new UploadProfileWithAvatarTask(RetrofitClient.getDefaultApi());
                login.addDataChangeListener(() -> EventBus.getDefault().postSticky(new SignInSuccessEvent()));
                login.uploadProfileWithAvatar(null, null);
            }
            signedInUid = uid;
        });
    }

    public static App getInstance() {
        return instance;
    }

    public static App getAppContext() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * True while a purchase that the app recorded is in force: a lifetime purchase, or a package
     * whose stored expiry is still ahead. Nothing else sets it.
     */
    public static boolean isPro() {
        PurchaseConfig config = AppPreferences.getInstance().getPurchaseConfig();
        return AppPreferences.getInstance().hasProLifeTime() || (config != null && config.isPurchased());
    }

    // The screens ask for the same entitlement under these names.

    public static boolean isPremium() {
        return isPro();
    }

    public static boolean isAdFree() {
        return isPro();
    }

    public static boolean isProUser() {
        return isPro();
    }

    public static boolean isPremiumUser() {
        return isPro();
    }

    public static boolean isUnlimited() {
        return isPro();
    }

    public static boolean isUnlimitedUsage() {
        return isPro();
    }

    public static boolean hasActivePurchase() {
        return isPro();
    }

    public static boolean isPurchased() {
        return isPro();
    }

    public static boolean isHighlightUnlocked() {
        return isPro();
    }

    /** The offline dictionaries are for the same entitled users. */
    public static boolean isDictionaryReady() {
        return isPro();
    }

    public static boolean isOfflineDictionaryEnabled() {
        return isPro();
    }

    /** Unlimited listen-and-speak use: the same entitlement. */
    public static boolean t() {
        return isPro();
    }

    /**
     * Reports the stored purchase state through exactly one callback: a lifetime purchase, a
     * package still in force with its expiry date, a package that has expired, or none.
     */
    public void checkProStatus(ProStatusCallback callback) {
        PurchaseConfig config = AppPreferences.getInstance().getPurchaseConfig();
        if (AppPreferences.getInstance().hasProLifeTime()) {
            callback.onLifetime();
        } else if (config != null && config.isPurchased()) {
            SimpleDateFormat format = new SimpleDateFormat(getString(R.string.format_date_purchase));
            callback.onPro(format.format(new Date(config.getPackageExpiredTime())));
        } else if (config != null && config.purchaseStatus() == PurchaseConfig.PurchaseStatus.EXPIRED) {
            callback.onExpired();
        } else {
            callback.onNotPro();
        }
    }

    /**
     * Forgets what belonged to the user who signed out: the purchase state recorded for that
     * account and the video they last watched.
     */
    public static void resetSession() {
        AppPreferences.getInstance().setPurchaseConfig(null);
        instance.latestVideo = null;
    }

    /** Applies the stored night-mode choice to the whole app. */
    public void applyNightMode() {
        AppCompatDelegate.setDefaultNightMode(AppPreferences.getInstance().isNightMode()
                ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }

    public LatestVideo getLatestVideo() {
        return latestVideo;
    }

    public void setLatestVideo(LatestVideo latestVideo) {
        this.latestVideo = latestVideo;
    }

    public boolean isMaintenanceMode() {
        return false;
    }

    public String getMaintenanceMessage() {
        return "";
    }

    /** Tells the listener the maintenance state, which does not change while the app runs. */
    public void addMaintenanceListener(MaintenanceListener listener) {
        listener.updateMaintenanceStatus();
    }

    public boolean hasCustomErrorMessage() {
        return false;
    }

    public String getCustomErrorMessage() {
        return null;
    }

    public int getInviteRewardDays() {
        return RemoteConfigManager.getInstance().getInviteRewardDays();
    }

    /** The online dictionary API is used when its address is set (AppConfig.DICTIONARY_API_URL). */
    public boolean isDictionaryApiEnabled() {
        return !AppConfig.DICTIONARY_API_URL.isEmpty();
    }

    public boolean isDictionaryApiBlocked() {
        return false;
    }

    public String getDictionaryApiUrl() {
        return AppConfig.DICTIONARY_API_URL;
    }

    public interface ProStatusCallback {
        void onPro(String expiryDate);

        void onExpired();

        void onLifetime();

        void onNotPro();
    }

    public interface MaintenanceListener {
        void updateMaintenanceStatus();
    }
}
