/*
 * Runs the app's main screen: five tab fragments sit in separate containers and a bottom
 * navigation bar switches between them, while further screens are stacked into container_all on
 * the fragment back stack. onCreate wires the views, restores saved tab fragments and starts
 * one-off sync, reminder, promo and database work. onResume reloads the rewarded ad and shows at
 * most one rating, feedback or share prompt. EventBus events, registered in onCreate and
 * unregistered in onDestroy, open screens, save words, play audio and refresh state after sign-in,
 * logout or purchase. Shared, notification and dynamic-link intents come in through onCreate and
 * onNewIntent; a dynamic-link action waits in pendingDeepLinkAction while no user setting exists
 * and is replayed when the settings screen is closed with back.
 */
package com.evvotec.englisheveryday.features.main;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.app4english.learnenglishwithnews.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserInfo;
import com.onesignal.OSPermissionSubscriptionState;
import com.onesignal.OneSignal;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RemoteConfigManager;
import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.ads.BannerAdManager;
import com.evvotec.englisheveryday.ads.NativeAdManager;
import com.evvotec.englisheveryday.base.ActionBarHost;
import com.evvotec.englisheveryday.base.BaseFragment;
import com.evvotec.englisheveryday.base.FlashSaleHost;
import com.evvotec.englisheveryday.base.Reloadable;
import com.evvotec.englisheveryday.activity.BaseActivity;
import com.evvotec.englisheveryday.data.DataChangeListener;
import com.evvotec.englisheveryday.data.ErrorListener;
import com.evvotec.englisheveryday.entities.BaseWord;
import com.evvotec.englisheveryday.entities.LatestVideo;
import com.evvotec.englisheveryday.entities.PROInfo;
import com.evvotec.englisheveryday.entities.PronunciationResponse;
import com.evvotec.englisheveryday.entities.PurchaseConfig;
import com.evvotec.englisheveryday.entities.PurchaseError;
import com.evvotec.englisheveryday.entities.PurchasePackageResponse;
import com.evvotec.englisheveryday.entities.Teacher;
import com.evvotec.englisheveryday.entities.Video;
import com.evvotec.englisheveryday.entities.VocabFolder;
import com.evvotec.englisheveryday.entities.VocabPack;
import com.evvotec.englisheveryday.entities.Word;
import com.evvotec.englisheveryday.entities.writer.OpenMenuPostData;
import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.events.ActionBarEvent;
import com.evvotec.englisheveryday.events.FavBlogEvent;
import com.evvotec.englisheveryday.events.FavStatusEvent;
import com.evvotec.englisheveryday.events.FollowWriterEvent;
import com.evvotec.englisheveryday.events.LogoutEvent;
import com.evvotec.englisheveryday.events.LookupWordEvent;
import com.evvotec.englisheveryday.events.NightModeEvent;
import com.evvotec.englisheveryday.events.OpenMenuWriterEvent;
import com.evvotec.englisheveryday.events.OpenSocialNetworkEvent;
import com.evvotec.englisheveryday.events.PlayAudioEvent;
import com.evvotec.englisheveryday.events.PurchaseRefreshEvent;
import com.evvotec.englisheveryday.events.SignInSuccessEvent;
import com.evvotec.englisheveryday.events.WriterStatusEvent;
import com.evvotec.englisheveryday.model.vocab.FolderBox;
import com.evvotec.englisheveryday.model.vocab.FolderRef;
import com.evvotec.englisheveryday.model.vocab.WordLabel;
import com.evvotec.englisheveryday.features.account.AccountFragment;
import com.evvotec.englisheveryday.features.account.news.AccountNewsLoader;
import com.evvotec.englisheveryday.features.dictionary.AudioPlayerManager;
import com.evvotec.englisheveryday.features.dictionary.DictionaryHelper;
import com.evvotec.englisheveryday.features.home.HomeFragment;
import com.evvotec.englisheveryday.features.home.loaders.BlogLoader;
import com.evvotec.englisheveryday.features.intro.IntroActivity;
import com.evvotec.englisheveryday.features.invite.friends.RegisterPlayerRequest;
import com.evvotec.englisheveryday.features.main.account.requests.FetchWordPairTask;
import com.evvotec.englisheveryday.features.main.account.requests.LoadByKeyTask;
import com.evvotec.englisheveryday.features.main.account.requests.RegisterNotificationTask;
import com.evvotec.englisheveryday.features.main.account.requests.SendFeedbackTask;
import com.evvotec.englisheveryday.features.main.account.requests.UpdateUserSettingTask;
import com.evvotec.englisheveryday.features.newsdetail.NewsDetailWebviewActivity;
import com.evvotec.englisheveryday.features.purchase.PurchaseActivity;
import com.evvotec.englisheveryday.features.purchase.network.FlashSalePackagesRequest;
import com.evvotec.englisheveryday.features.purchase.network.PurchaseExpiryChecker;
import com.evvotec.englisheveryday.features.purchase.network.PurchaseVerifyRequest;
import com.evvotec.englisheveryday.features.save.remote.VocabSyncManager;
import com.evvotec.englisheveryday.features.save.remote.WordInfoRequest;
import com.evvotec.englisheveryday.features.video.ChooseLevelVideoActivity;
import com.evvotec.englisheveryday.features.video.videowithgame.latestvideo.GetLatestVideo;
import com.evvotec.englisheveryday.features.vocabulary.LearnVocabFromNotifActivity;
import com.evvotec.englisheveryday.features.vocabulary.TeacherDetailFragment;
import com.evvotec.englisheveryday.features.vocabulary.VocabPackChildFragment;
import com.evvotec.englisheveryday.features.vocabulary.VocabularyFragment2;
import com.evvotec.englisheveryday.features.vocabulary.VocabularyFragment;
import com.evvotec.englisheveryday.features.vocabulary.VocabularyListFragment;
import com.evvotec.englisheveryday.features.vocabulary.data.remote.WordLoader;
import com.evvotec.englisheveryday.features.website.TranslateBrowserActivity;
import com.evvotec.englisheveryday.features.writer.AllWritersFragment;
import com.evvotec.englisheveryday.features.writer.ReadStatusDetailActivity;
import com.evvotec.englisheveryday.features.writer.WriterDetailFragment;
import com.evvotec.englisheveryday.features.writer.WriterMenuDialog;
import com.evvotec.englisheveryday.features.writer.request.ShortWritingRequest;
import com.evvotec.englisheveryday.features.writer.request.WriterByIdRequest;
import com.evvotec.englisheveryday.receivers.RemindReceiver;
import com.evvotec.englisheveryday.database2.AvDatabase;
import com.evvotec.englisheveryday.database2.BaseDatabase;
import com.evvotec.englisheveryday.database2.MainDatabase;
import com.evvotec.englisheveryday.database2.OxfordDatabase;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.analytics.DialogHelper;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.fragments.ListFragment;
import com.evvotec.englisheveryday.listening.ListeningFragment;
import com.evvotec.englisheveryday.config.PromoPopupManager;
import com.evvotec.englisheveryday.home.news.ReadingTabFragment;
import com.evvotec.englisheveryday.utils.common.CommonUtils;
import com.evvotec.englisheveryday.utils.common.FileUtils;
import com.evvotec.englisheveryday.utils.common.Logs;
import com.evvotec.englisheveryday.widgets.DebouncedClickListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Acts as WriterMenuDialog's listener through onHighlight and onUnfollow, and as the
 * DictionaryHelper dismiss listener through onDismissed. Several calls here pass the activity
 * twice to DictionaryHelper.show, once as the host and once as that listener, so closing any
 * dictionary it opens reaches onDismissed.
 */
public class MainActivity extends BaseActivity implements WriterMenuDialog.MenuActionListener, DictionaryHelper.DismissListener  {
    /**
     * These counters are static, so one value is shared across every instance of the activity.
     * onCreate sets sessionAdCounter and resumeAdCounter to zero and loads maxAdsPerSession from
     * remote config, which means each new creation, a recreate included, starts counting again.
     */
    public static int sessionAdCounter;
    public static int maxAdsPerSession;
    public static int resumeAdCounter;
    public static long lastSyncTime;
    /**
     * pendingWord and pendingExample hold the lookup returned for request code 1100 with result
     * 1123. They are consumed in onResume, and only while hasPendingLookup is true.
     */
    private String pendingWord;
    private String pendingExample;
    /**
     * Stays null until updateNotificationBadge inflates it into the fourth bottom-navigation item,
     * so every user of this field checks it for null first.
     */
    private View notificationBadge;
    /**
     * The order home, listening, reading, vocabulary, account has to match the indexes 0 to 4 that
     * selectBottomTab and the navigation listener use, because both read containers from this
     * array by position.
     */
    private View[] tabContainers;
    /**
     * Set by the first back press that reaches exitOnDoubleBack and cleared only in onStop. While
     * the activity stays visible, the second such press exits no matter how much later it comes.
     */
    boolean backPressedOnce;
    private HomeFragment homeFragment;
    private AccountFragment accountFragment;
    private ReadingTabFragment readingFragment;
    private ListeningFragment listeningFragment;
    private VocabularyFragment2 vocabularyFragment;
    /**
     * Stays at -1 until a tab is chosen. It is saved under EXTRA_TAB_INDEX and read back in
     * onCreate, where any value of 0 or less opens the home tab.
     */
    private int selectedTabIndex = -1;
    /**
     * Starts as true so that showTab can run during onCreate. onPause clears it and onPostResume
     * sets it again, so showTab does nothing while the activity is paused.
     */
    private boolean isResumed = true;
    /**
     * Holds the view id of a tab container, not a menu item id. findFragmentById(currentTabId)
     * therefore finds the fragment that belongs to the visible tab.
     */
    private int currentTabId;
    private BottomNavigationView bottomNav;
    /**
     * Holds the rewarded ad that has loaded and not yet been shown. It is null before loading
     * finishes, after a load fails and after the ad is dismissed, and while it is null
     * tryShowSearchAd and trySpeakAd both return false.
     */
    private RewardedAd rewardedAd;
    private View translateButton;
    /**
     * Tells onResume to open the dictionary once with pendingWord and pendingExample; onResume
     * clears it before doing so.
     */
    private boolean hasPendingLookup = false;
    /**
     * Remembers which feature the user chose to watch an ad for, so the reward callback knows
     * which usage counter to reset. Nothing here clears it after a reward.
     */
    private RewardedFeature pendingRewardFeature;
    /**
     * Replaced with a fresh loader on logout and on sign-in, after the old one is stopped.
     * createTabFragment and resumeListeningVideo read its last result.
     */
    private GetLatestVideo latestVideoLoader;
    /**
     * Set by handleDynamicLink before any action reaches openDeepLinkAction. openDeepLinkAction
     * reads its result without a null check, so this must already hold a response with data
     * whenever a non-empty action is opened.
     */
    private FetchWordPairTask deepLinkRequest;

    /**
     * An empty string means no deep-link action is waiting. openDeepLinkAction returns at once on
     * empty input, which makes the replay in onBackPressed harmless when nothing was stored.
     */
    private String pendingDeepLinkAction = "";

    /**
     * Attached to each rewarded ad in onAdLoaded. Once the ad is dismissed the shown ad is dropped
     * and a new one is requested, so the same ad object is never shown twice.
     */
    private FullScreenContentCallback adCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            rewardedAd = null;
            loadRewardedAd();
        }

        @Override
        public void onAdShowedFullScreenContent() {
        }
    };

    /**
     * When task.isSuccessful() holds, the in-app review flow is launched, and a failure of that flow falls
     * back to the store page. When it does not hold, the store page opens only if
     * feedbackOnFailure is set. Posting through bottomNav runs the navigation on the UI thread,
     * and a null bottomNav skips it.
     */
    private void handleReviewTask(ReviewManager manager, boolean feedbackOnFailure,
                                  com.google.android.play.core.tasks.Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = task.getResult();
            com.google.android.play.core.tasks.Task<Void> flow = manager.launchReviewFlow(MainActivity.this, reviewInfo);
            flow.addOnCompleteListener(complete -> {});
            flow.addOnFailureListener(error -> {
                if (bottomNav != null) {
                    bottomNav.post(() -> EventTracker.openPlayStore(MainActivity.this,
                            "com.app4english.learnenglishwithnews"));
                }
            });

        } else {
            if (feedbackOnFailure && bottomNav != null) {
                bottomNav.post(() -> EventTracker.openPlayStore(MainActivity.this,
                        "com.app4english.learnenglishwithnews"));
            }
        }
    }

    /**
     * Opens the vocabulary tab and then the screen named by action, using the object carried in
     * deepLinkRequest's response. With immediate false and no user setting saved, the action is
     * only stored and replayed later from onBackPressed with immediate true. view_teacher_info and
     * view_sub_collections share one transaction that is committed after the switch ends.
     * preview_collections builds its own transaction and returns on every path.
     */
    private void openDeepLinkAction(String action, boolean immediate) {
        if (TextUtils.isEmpty(action)) return;
        // Example: a link arrives while the settings screen is still needed, so getUserSetting is
        // null and immediate is false; the action is stored and nothing opens yet. The replay
        // passes immediate true, which skips this check.
        if (!(immediate || AppPreferences.getInstance().getUserSetting() != null)) {
            pendingDeepLinkAction = action;
            return;
        }

        // The tab switch happens before the case checks, so a null object or an unknown action
        // still leaves the user on the vocabulary tab with no extra screen added.
        selectBottomTab(3);
        androidx.fragment.app.FragmentTransaction fragmentTransaction;
        BaseFragment fragment;
        switch (action) {
            case "view_teacher_info":
                // getResult2() and getData() are dereferenced without checks. The dynamic-link
                // callback checks both before calling this method, and the replay uses the same
                // deepLinkRequest object.
                Teacher teacher = deepLinkRequest
                        .getResult2()
                        .getData()
                        .getTeacher();

                if (teacher!=null) {
                    fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragment = TeacherDetailFragment.newInstance(teacher);
                }
                else {
                    return;
                }

                break;
            case "view_sub_collections":
                VocabPack vocabularyCollection = deepLinkRequest
                        .getResult2()
                        .getData()
                        .getVocabularyCollection();
                if (vocabularyCollection!=null) {
                    fragmentTransaction = getSupportFragmentManager().beginTransaction();

                    fragment = VocabPackChildFragment.newInstance(vocabularyCollection);
                }
                else return;
                break;
            case "preview_collections":

                VocabPack previewCollection = deepLinkRequest
                        .getResult2()
                        .getData()
                        .getPreviewCollection();

                if (previewCollection != null) {
                    // With a downloaded-vocabulary reference, the method asks Firebase whether the
                    // collection's node has children and picks the screen from that answer. The
                    // transaction is committed later inside the callback, after this method has
                    // returned.
                    if (WordLoader.getDownloadedVocabRef() != null) {

                        com.google.firebase.database.DatabaseReference ref;
                        com.google.firebase.database.ValueEventListener listener;

                        // An empty parent id puts the collection directly under the downloaded
                        // reference. Otherwise the path is parent id followed by collection id.
                        if (TextUtils.isEmpty(previewCollection.getParentId())) {
                            // top-level folder
                            ref = WordLoader.getDownloadedVocabRef().child(previewCollection.getId());
                            listener = new com.google.firebase.database.ValueEventListener() {
                                @Override
                                public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
                                }

                                @Override
                                public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                                    androidx.fragment.app.FragmentTransaction transaction;
                                    ListFragment targetFragment;
                                    String tag;
                                    // A true dataSnapshot.hasChildren() sends the user to the
                                    // downloaded-folder screen with the folder marked downloaded.
                                    // Otherwise the preview list opens. Both use the same key,
                                    // name and teacher flag from the collection.
                                    if (dataSnapshot.hasChildren()) {
                                        // Downloaded folder
                                        VocabFolder vocabFolder = new VocabFolder();
                                        vocabFolder.setKey(previewCollection.getId());
                                        vocabFolder.setName(previewCollection.getDisplayName());
                                        vocabFolder.setBelongTeacher(previewCollection.isBelongTeacher());
                                        vocabFolder.setDownloaded(true);

                                        transaction = getSupportFragmentManager().beginTransaction();
                                        targetFragment = VocabularyFragment.newInstance(vocabFolder);
                                        tag = "ListVocabularyByFolderFragment";
                                    }
                                    else {
                                        VocabFolder vocabFolder = new VocabFolder();
                                        vocabFolder.setKey(previewCollection.getId());
                                        vocabFolder.setName(previewCollection.getDisplayName());
                                        vocabFolder.setBelongTeacher(previewCollection.isBelongTeacher());

                                        transaction = getSupportFragmentManager().beginTransaction();
                                        targetFragment = VocabularyListFragment.newInstance(vocabFolder);
                                        tag = "ListVocabularyPreviewFragment";
                                    }

                                    transaction.add(R.id.container_all, targetFragment, tag);
                                    transaction.addToBackStack(null);
                                    transaction.commit();
                                }
                            };
                        }
                        else {
                            // child folder
                            ref = WordLoader.getDownloadedVocabRef().child(previewCollection.getParentId())
                                    .child(previewCollection.getId());
                            // Works like the top-level listener, except that the downloaded branch
                            // also records the parent folder id on the VocabFolder.
                            listener = new com.google.firebase.database.ValueEventListener() {
                                @Override
                                public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
                                }

                                @Override
                                public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                                    androidx.fragment.app.FragmentTransaction transaction;
                                    ListFragment targetFragment;
                                    String tag;
                                    if (dataSnapshot.hasChildren()) {
                                        // Downloaded folder
                                        VocabFolder vocabFolder = new VocabFolder();
                                        vocabFolder.setKey(previewCollection.getId());
                                        vocabFolder.setName(previewCollection.getDisplayName());
                                        vocabFolder.setParentFolderID(previewCollection.getParentId());
                                        vocabFolder.setBelongTeacher(previewCollection.isBelongTeacher());
                                        vocabFolder.setDownloaded(true);

                                        transaction = getSupportFragmentManager().beginTransaction();
                                        targetFragment = VocabularyFragment.newInstance(vocabFolder);
                                        tag = "ListVocabularyByFolderFragment";
                                    }
                                    else {
                                        // preview folder
                                        VocabFolder vocabFolder = new VocabFolder();
                                        vocabFolder.setKey(previewCollection.getId());
                                        vocabFolder.setName(previewCollection.getDisplayName());
                                        vocabFolder.setBelongTeacher(previewCollection.isBelongTeacher());

                                        transaction = getSupportFragmentManager().beginTransaction();
                                        targetFragment = VocabularyListFragment.newInstance(vocabFolder);
                                        tag = "ListVocabularyPreviewFragment";
                                    }

                                    transaction.add(R.id.container_all, targetFragment, tag);
                                    transaction.addToBackStack(null);
                                    transaction.commit();
                                }
                            };
                        }
                        // A single-value listener fires once and then detaches, so each deep link
                        // causes at most one screen to be added by this path.
                        ref.addListenerForSingleValueEvent(listener);
                        return; // async
                    }

                    // No downloaded-vocabulary reference
                    VocabFolder vocabFolder = new VocabFolder();
                    vocabFolder.setKey(previewCollection.getId());
                    vocabFolder.setName(previewCollection.getDisplayName());
                    vocabFolder.setBelongTeacher(previewCollection.isBelongTeacher());

                    androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.container_all, VocabularyListFragment.newInstance(vocabFolder), "ListVocabularyPreviewFragment");
                    transaction.addToBackStack(null);
                    transaction.commit();
                    return;
                }
                // A null preview collection adds nothing; only the earlier switch to the
                // vocabulary tab remains.
                return;
            default:
                return;
        }
        // Reached only by the teacher and sub-collection cases, and both give the screen the same
        // tag. Adding to container_all over the tabs and putting the transaction on the back stack
        // lets back remove it again.
        fragmentTransaction.add(R.id.container_all, fragment, "VocabularyFolderFragment");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Called by showTab only when a container holds no fragment yet. It creates the fragment for
     * the given container id and stores it in the matching field, so that back handling, saving
     * and event handlers can reach it later. An id that matches no tab container returns null.
     */
    private Fragment createTabFragment(int tabId) {
        switch (tabId) {
            case R.id.tab_home_container:
                homeFragment = new HomeFragment();
                return homeFragment;
            case R.id.tab_listening_container:
                listeningFragment = new ListeningFragment();
                // If the loader already has a latest video, it is handed to App before the
                // listening fragment is returned. The loader callback can only reach
                // listeningFragment once that field is set.
                if (latestVideoLoader != null && latestVideoLoader.getLatestVideo() != null)
                    App.getInstance().setLatestVideo(latestVideoLoader.getLatestVideo());
                return listeningFragment;
            case R.id.tab_reading_container:
                readingFragment = new ReadingTabFragment();
                return readingFragment;
            case R.id.tab_vocabulary_container:
                vocabularyFragment = new VocabularyFragment2();
                return vocabularyFragment;
            case R.id.tab_account_container:
                accountFragment = new AccountFragment();
                return accountFragment;
            default:
                return null;
        }
    }

    /**
     * Example: the first back press shows the click-again toast and sets the flag. The next press
     * that reaches this method runs the activity's default back handling.
     */
    private void exitOnDoubleBack() {
        if (!backPressedOnce) {
            es.dmoral.toasty.Toasty.info(this, R.string.click_again_to_exit, 0)
                    .show();
            backPressedOnce = true;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Runs when DictionaryHelper closes a dictionary it opened with this activity as listener, and
     * also from onActivityResult for request code 1100 without result 1123. It tells the home
     * fragment, if one exists, that the dictionary closed.
     */
    @Override
    public void onDismissed() {
        if (homeFragment != null) {
            homeFragment.onDictionaryClosed();
        }
    }

    /**
     * Tells the watch-ad dialog and the reward callback which event names to log and which usage
     * counter to reset.
     */
    private enum RewardedFeature {SPEAK, SEARCH_WORD}

    /**
     * Returns true only when the watch-ad dialog was shown, which tells the caller to hold back
     * the search. Example: with a remote limit of 5, a count of 5 and a loaded ad it shows the
     * dialog and returns true; a count of 4, a Pro user or no loaded ad returns false.
     */
    public boolean tryShowSearchAd() {
        if (App.isPro()) return false;
        int limit = RemoteConfigManager.getInstance().getFreeSearchNewsNum();
        if (AppPreferences.getInstance().getSearchWordNum() < limit || App.isPro()) {
            return false;
        }
        if (rewardedAd == null) return false;
        showWatchAdDialog(limit, RewardedFeature.SEARCH_WORD);
        return true;
    }

    /**
     * Same rule as tryShowSearchAd, applied to the listen-and-speak counter and its own remote
     * limit. The loaded-ad check comes first here, so without an ad the method returns false
     * before reading the limit.
     */
    public boolean trySpeakAd() {
        if (App.isPro() || rewardedAd == null) return false;
        int limit = RemoteConfigManager.getInstance().getFreeListenSpeakNum();
        if (AppPreferences.getInstance().getListenSpeakNum() >= limit && !App.isPro()) {

            showWatchAdDialog(limit, RewardedFeature.SPEAK);
            return true;
        }
        return false;
    }

    /**
     * Logs that the offer was shown, then opens the buy-Pro dialog with the limit formatted into
     * the message through the parameter named minutes. The first listener logs a cancel, the
     * second logs a Pro view and opens PurchaseActivity, and the third shows the rewarded ad.
     */
    private void showWatchAdDialog(int minutes, RewardedFeature feature) {
        if (feature == RewardedFeature.SEARCH_WORD) {
            EventTracker.logShowAward(EventTracker.AwardType.SEARCH_WORD);
        } else if (feature == RewardedFeature.SPEAK) {
            EventTracker.logShowAward(EventTracker.AwardType.LISTEN_AND_SPEAK);
        }

        String message = getResources().getString(R.string.watch_ad_to_continue, minutes);
        DialogHelper.showBuyProDialog(this,
                message,
                new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        if (feature == RewardedFeature.SEARCH_WORD) {
                            EventTracker.logCancelAward(EventTracker.AwardType.SEARCH_WORD);
                        } else if (feature == RewardedFeature.SPEAK) {
                            EventTracker.logCancelAward(EventTracker.AwardType.LISTEN_AND_SPEAK);
                        }
                    }
                },
                new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        if (feature == RewardedFeature.SEARCH_WORD) {
                            EventTracker.logViewPro(EventTracker.AwardType.SEARCH_WORD);
                        } else if (feature == RewardedFeature.SPEAK) {
                            EventTracker.logViewPro(EventTracker.AwardType.LISTEN_AND_SPEAK);
                        }
                        Intent intent = new Intent(MainActivity.this, PurchaseActivity.class);
                        startActivity(intent);
                    }
                },
                new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        // Stored before the ad is shown so that the reward callback, which may
                        // fire after this click handler has returned, still knows which counter to
                        // reset.
                        pendingRewardFeature = feature;
                        if (rewardedAd != null) {
                            rewardedAd.show(MainActivity.this, new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(RewardItem rewardItem) {
                                    // Runs only if the user earns the reward. It resets the usage
                                    // counter of the chosen feature, so the count toward the free
                                    // limit starts again.
                                    if (pendingRewardFeature == null) return;
                                    EventTracker.logEvent("ad_watched_video");
                                    if (pendingRewardFeature == RewardedFeature.SEARCH_WORD) {
                                        EventTracker.logAward(EventTracker.AwardType.SEARCH_WORD);
                                        AppPreferences.getInstance().resetSearchWordNum();
                                    } else if (pendingRewardFeature == RewardedFeature.SPEAK) {
                                        EventTracker.logAward(EventTracker.AwardType.LISTEN_AND_SPEAK);
                                        AppPreferences.getInstance().resetListenSpeakNum();
                                    }
                                }
                            });
                        } else {
                            // Covers the case where the ad was used or dropped between opening the
                            // dialog and tapping watch: an error toast is shown and no counter
                            // changes.
                            es.dmoral.toasty.Toasty.error(MainActivity.this,
                                            R.string.msg_load_video_ads,
                                            1,
                                            true)
                                    .show();
                        }
                    }
                });
    }



    @Override
    public void onHighlight(String writerId) {
        ReadStatusDetailActivity.start(this, writerId);
    }

    /**
     * Sends the writer request and posts WriterStatusEvent with the list position right away,
     * without waiting for the request to finish.
     */
    @Override
    public void onUnfollow(String writerId, int position) {
        WriterByIdRequest unfollowRequest = new WriterByIdRequest(RetrofitClient.getDefaultApi());
        unfollowRequest.load(writerId);
        org.greenrobot.eventbus.EventBus.getDefault()
                .post(new WriterStatusEvent(position));
    }
    /**
     * Shows at most one prompt per call, in this priority: explicit feedback, then rating or
     * review, then feedback when its counter is due, and last the share prompt. Each check returns
     * as soon as one of them shows.
     */
    public void checkPromptsOnResume(boolean showFeedback) {
        if (showFeedback) {
            sendFeedback();
            return;
        }
        if (showFeedbackOrRatingPrompt()) return;
        if (promptFeedbackIfNeeded()) return;
        showRatePromptIfNeeded();
    }
    @org.greenrobot.eventbus.Subscribe
    public void onActionbarListener(ActionBarEvent event) {
        boolean isFavorites = event.isFavorite;
        androidx.fragment.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,
                R.anim.exit_to_left,
                R.anim.enter_from_left,
                R.anim.exit_to_right);
        fragmentTransaction.add(R.id.container_all,
                OfflineFavoriteFragment.newInstance(isFavorites),
                "OfflineAndFavoritesFragment");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Request code 100 is the sign-in started by onFavBlog and onFavStatus, and 1989 is the intro
     * started by showIntroIfNeeded. 1100 carries a dictionary lookup. 1003 and 1004 with RESULT_OK
     * reload the home tab, and 1004 also recreates the activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100
                && resultCode == RESULT_OK) {
            es.dmoral.toasty.Toasty.success(this, R.string.sign_in_done, Toast.LENGTH_SHORT, true).show();
        }
        if (requestCode == 1989) {
            // Once the intro returns, the settings screen is opened; showSettingsFragment adds it
            // only while no user setting is saved.
            showSettingsFragment();
        }
        if (requestCode == 1100 &&
                resultCode == 1123) {
            // For this result code data must not be null, because both extras are read from it
            // without a check.
            pendingWord = data.getStringExtra("word");
            pendingExample = data.getStringExtra("example");
            // The lookup is left for onResume, which runs after onActivityResult, so the
            // dictionary opens only once the activity is resumed.
            hasPendingLookup = true;
        }
        else if (requestCode == 1100) {
            onDismissed();
        }
        if ((requestCode == 1003 || requestCode == 1004) && resultCode == RESULT_OK) {
            if(homeFragment!=null)
                homeFragment.reloadData();  // reload home
            if (requestCode == 1004) {
                recreate();
            }
        }
    }

    /**
     * While the settings screen is on top it decides alone. When its handleBackPress returns true,
     * home reloads, the screen is popped and any stored deep-link action is replayed; when it
     * returns false the press is consumed and nothing changes. Otherwise the visible tab's
     * fragment can consume the press, a missing tab fragment also consumes it, and any press left
     * over goes to exitOnDoubleBack.
     */
    @Override
    public void onBackPressed() {
        if (getOverlayFragment() != null) {
            if (getOverlayFragment().handleBackPress()) {
                EventTracker.logEvent("onboarding_home");

                if (homeFragment != null) homeFragment.reloadData();

                super.onBackPressed();

                // immediate true makes the action open now, even if the user setting is still
                // null, so it is not stored again.
                openDeepLinkAction(pendingDeepLinkAction, true);
            }
            return;
        }
        if (currentTabId == R.id.tab_listening_container) {
            if (listeningFragment == null || listeningFragment.handleBackPress()) return;
        } else if (currentTabId == R.id.tab_reading_container) {
            if (readingFragment == null || readingFragment.handleBackPressed()) return;
        } else if (currentTabId == R.id.tab_vocabulary_container) {
            if (vocabularyFragment == null || vocabularyFragment.handleBackPressed()) return;
        } else if (currentTabId == R.id.tab_home_container) {
            if (homeFragment == null || homeFragment.handleBackPressed()) return;
        } else if (currentTabId == R.id.tab_account_container) {
            if (homeFragment == null || homeFragment.handleBackPressed()) return;
        }
        exitOnDoubleBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters here. EventBus delivers stored sticky events while registering, so
        // onPurchaseRefreshEvent and onSignInSuccessEvent can run before the layout and fragment
        // fields exist, and their null checks skip the fragment calls.
        super.onCreate(savedInstanceState);
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        // Starts the intro with request code 1989 before the layout is set; the result comes back
        // through onActivityResult.
        showIntroIfNeeded();
        setContentView(R.layout.activity_main);
        TtsManager.getInstance().init(this);
        FileUtils.prepare();
        AppPreferences.getInstance().setCurrentAppVersion();
        handleSharedIntent(getIntent());
        // Only the tab index is read here. The fragment references are restored later, after the
        // intro and config steps, using the same saved state.
        if (savedInstanceState != null) {
            selectedTabIndex = savedInstanceState.getInt("EXTRA_TAB_INDEX");
        }
        MobileAds.setAppMuted(true);

        resumeAdCounter = 0;
        sessionAdCounter = 0;
        maxAdsPerSession = RemoteConfigManager.getInstance().getFreeReadWebNum();
        registerOneSignalUser();
        // A signed-in user has the purchase expiry checked, and the promo popup is enabled only
        // without an active purchase. A signed-out user always gets the popup enabled.
        if (AuthHelper.isSignedIn()) {
            PurchaseExpiryChecker.check();
            PromoPopupManager.configEnabled = !App.hasActivePurchase();
        } else {
            PromoPopupManager.configEnabled = true;
        }
        PromoPopupManager.sessionActive = true;
        // Makes sure a current vocabulary folder is always stored, so code reading
        // getCurFolderVocab after this point gets a value.
        if (AppPreferences.getInstance().getCurFolderVocab() == null) {
            AppPreferences.getInstance().setCurFolderVocab(VocabFolder.initDefault());
        }
        handleNotificationIntent(getIntent());
        // Ends the period once its length in days has passed since first open. Example: first open
        // at time T with 7 period days ends the period on any launch after T plus 604,800,000 ms.
        // The 24L literal makes the product a long, and a stored first open of 0 or less skips the
        // check.
        if (AppPreferences.getInstance().getFirstTimeOpenApp() > 0
                && !AppPreferences.getInstance().isPeriodEnded()
                && AppPreferences.getInstance().getFirstTimeOpenApp()
                + (RemoteConfigManager.getInstance().getPeriodDays() * 24L * 60 * 60 * 1000)
                < System.currentTimeMillis()) {
            AppPreferences.getInstance().endPeriod();
        }

        normalizeFontSize();
        // After the fetch, the latest version and promo flag are updated. A flash-sale end time is
        // set only while the stored time is negative and the remote duration in hours is positive.
        // Example: a duration of 24 stores now plus 86,400,000 ms, and later fetches leave that
        // time in place.
        RemoteConfigManager.getInstance().fetchRemoteConfig(new RemoteConfigManager.OnFetchCompleteListener() {
            @Override
            public void onFetchComplete() {
                AppPreferences.getInstance().setLatestVersion(RemoteConfigManager.getInstance().getAndroidLatestAppVersion());
                PromoPopupManager.promoEnabled = true;
                if (AppPreferences.getInstance().getFlashSaleTime() < 0
                        && RemoteConfigManager.getInstance().getAndroidFlashSaleDuration() > 0) {
                    long endTime = System.currentTimeMillis()
                            + RemoteConfigManager.getInstance().getAndroidFlashSaleDuration() * 60 * 60 * 1000;
                    AppPreferences.getInstance().setFlashSaleTime(endTime);
                }
                PromoPopupManager.getInstance().updateVisibility();
            }
        });

        // The callback fills the listening fragment only if it already exists; otherwise
        // createTabFragment and resumeListeningVideo use the loader's result later.
        latestVideoLoader = new GetLatestVideo(new GetLatestVideo.LatestVideoCallback() {
            @Override
            public void onLoaded(LatestVideo latestVideo) {
                if (listeningFragment != null) {
                    listeningFragment.showContinueVideo(latestVideo);
                }
            }
        });

        tabContainers = new View[]{
                findViewById(R.id.tab_home_container),
                findViewById(R.id.tab_listening_container),
                findViewById(R.id.tab_reading_container),
                findViewById(R.id.tab_vocabulary_container),
                findViewById(R.id.tab_account_container)
        };

        translateButton = findViewById(R.id.btn_trans);

        translateButton.bringToFront();
        // Brought to the front so it is drawn over the tab containers. It starts visible only when
        // the floating dictionary preference is on, and setTranslateButtonVisible can change that
        // later.
        translateButton.setVisibility(AppPreferences.getInstance().isEnableFloatDict() ? View.VISIBLE : View.GONE);
        // Opens a text-input dialog, and the text the user submits is looked up in the dictionary
        // with an empty source.
        translateButton.setOnClickListener(v -> DialogHelper.showTranslateDialog(this, new DialogHelper.FeedbackListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onSubmit(String input) {
                DictionaryHelper.show(MainActivity.this, MainActivity.this, input, "");
            }
        }));

        // The keys have to match those written in onSaveInstanceState, otherwise the restored
        // fields stay null and createTabFragment is never reached for tabs whose containers
        // already hold a fragment.
        if (savedInstanceState != null) {
            homeFragment = (HomeFragment) getSupportFragmentManager()
                    .getFragment(savedInstanceState, "homeFragment");
            readingFragment = (ReadingTabFragment) getSupportFragmentManager()
                    .getFragment(savedInstanceState, "tabReadingFragment");
            vocabularyFragment = (VocabularyFragment2) getSupportFragmentManager()
                    .getFragment(savedInstanceState, "vocabularyContainerFragment");
            listeningFragment = (ListeningFragment) getSupportFragmentManager()
                    .getFragment(savedInstanceState, "tabListeningFragment");
            accountFragment = (AccountFragment) getSupportFragmentManager()
                    .getFragment(savedInstanceState, "accountFragment");
        }

        bottomNav = findViewById(R.id.bottom_view);
        // Each case records the tab's container id and index. Home and listening show their tab
        // and return at once, while reading, vocabulary and account fall through to the shared
        // showTab call and status-bar reset after the switch.
        bottomNav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_home:
                        // currentTabId is compared before it is overwritten, so tapping home while
                        // home is already showing scrolls it to the top. The reading case uses the
                        // same check.
                        if (homeFragment != null && currentTabId == tabContainers[0].getId()) {
                            homeFragment.scrollToTop();
                        }
                        currentTabId = tabContainers[0].getId();
                        selectedTabIndex = 0;
                        showTab(currentTabId);
                        onTabShown(currentTabId);
                        if (homeFragment != null)
                            EventTracker.logTabOpened("home");
                        return true;
                    case R.id.menu_listening:
                        currentTabId = tabContainers[1].getId();
                        selectedTabIndex = 1;
                        showTab(currentTabId);
                        EventTracker.applyDefaultStatusBar(MainActivity.this);
                        EventTracker.logTabOpened("listening");
                        return true;
                    case R.id.menu_reading:
                        if (readingFragment != null && currentTabId == tabContainers[2].getId()) {
                            readingFragment.scrollToTop();
                        }
                        EventTracker.logTabOpened("reading");
                        // Pushes the latest video into the listening fragment if both exist, so it
                        // is current when the user goes back to listening.
                        resumeListeningVideo();
                        currentTabId = tabContainers[2].getId();
                        selectedTabIndex = 2;
                        break;
                    case R.id.menu_vocabulary:
                        // Opening vocabulary hides the new-word badge that updateNotificationBadge
                        // places on this item.
                        hideNotificationBadge();
                        EventTracker.logTabOpened("vocab");
                        currentTabId = tabContainers[3].getId();
                        selectedTabIndex = 3;
                        break;
                    case R.id.menu_account:
                        EventTracker.logTabOpened("account");
                        currentTabId = tabContainers[4].getId();
                        selectedTabIndex = 4;
                        break;
                    default:
                        return true;
                }
                showTab(currentTabId);
                EventTracker.applyDefaultStatusBar(MainActivity.this);
                return true;
            }
        });

        // setSelectedItemId inside selectBottomTab fires the navigation listener, which creates
        // and shows the tab. A restored index of 0 or less, including the initial -1, opens home.
        if (selectedTabIndex > 0) {
            selectBottomTab(selectedTabIndex);
            if (selectedTabIndex == 2) {
                resumeListeningVideo();
            }
        } else {
            selectBottomTab(0);
        }


        showUpdateDialog();

        // Covers launches where the intro is already done but no user setting was saved. On a
        // first launch the intro's result for request code 1989 opens the settings screen instead.
        if (AppPreferences.getInstance().isGuidelineShown() && AppPreferences.getInstance().getUserSetting() == null) {
            showSettingsFragment();
        }

        updateOneSignalTags();
        syncUserData();
        syncAccountData();
        sendInviteData();
        scheduleReminders();
        AppPreferences.getInstance().setIgnoreReminderHours(RemoteConfigManager.getInstance().getIgnoreReminderWithinHours());
        AppPreferences.getInstance().setLastTimeReadNews(System.currentTimeMillis());
        fetchFlashSale();
        // Without subscribeOn, Completable.fromAction runs the action during subscribe on the
        // calling thread. The database set-up therefore finishes before onCreate goes on.
        io.reactivex.Completable.fromAction(
                MainActivity.this::migrateEncryptedDb).subscribe();
       // After any back-stack change, such as an overlay being popped, the visible tab's fragment
       // gets its flash-sale view and action bar added again. The screen now on top of
       // container_all is reloaded if it is Reloadable and not being removed.
       getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                Fragment top = getSupportFragmentManager()
                        .findFragmentById(currentTabId);
                if (top instanceof FlashSaleHost) {
                    ((FlashSaleHost) top).addFlashSaleView();
                }
                if (top instanceof ActionBarHost) {
                    ((ActionBarHost) top).addActionBar();
                }
                Fragment current = getSupportFragmentManager().findFragmentById(R.id.container_all);
                if (current instanceof Reloadable && !current.isRemoving()) {
                    ((Reloadable) current).reload();
                }
            }
        });
        handleDynamicLink(getIntent());

        // A purchase verification that failed earlier is stored in preferences and sent again
        // here. The stored error is cleared only when the request reports data, so a failing retry
        // keeps it for the next launch.
        if (AuthHelper.isSignedIn()) {
            PurchaseError purchaseError = AppPreferences.getInstance().getPurchaseError();
            if (purchaseError != null) {
                PurchaseVerifyRequest purchaseVerifyRequest = new PurchaseVerifyRequest(RetrofitClient.getDefaultApi());
                purchaseVerifyRequest.addDataChangeListener(new DataChangeListener() {
                    @Override
                    public void onDataChanged() {
                        AppPreferences.getInstance().clearPurchaseError();
                    }
                });
                purchaseVerifyRequest.verifyPurchase(purchaseError.getSignature(), purchaseError.getOriginalJson(), purchaseError.getPurchaseToken(), purchaseError.getOldPurchaseToken(), purchaseError.isSubType());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Shared singletons are released here. Each offline database is closed only when its
        // availability check passes and its instance exists.
        super.onDestroy();
        AudioPlayerManager.getInstance()
                .release();
        if (BaseDatabase.isDatabaseAvailable(false) && OxfordDatabase.getInstance() != null) {
            OxfordDatabase.getInstance()
                    .release();
        }

        if (BaseDatabase.isOfflineDictEnabled() && AvDatabase.getInstance() != null) {
            AvDatabase.getInstance()
                    .release();
        }

        if (rewardedAd != null) rewardedAd = null;
        PromoPopupManager.getInstance()
                .dismiss();
        BannerAdManager.getInstance()
                .clearBanner();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        DialogHelper.clearDialogs();
        if (latestVideoLoader != null) {
            latestVideoLoader.stop();
        }
    }

    /**
     * Signed-in users with a non-empty blog id trigger the blog request, which hides the widget
     * and shows a toast on success or an error toast on failure. Signed-out users are asked to
     * sign in with request code 100, and onActivityResult confirms success with a toast.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onFavBlog(FavBlogEvent event) {
        if (AuthHelper.isSignedIn()) {
            String blogId = event.blogId;
            if (TextUtils.isEmpty(blogId)) {
                return;
            }

            BlogLoader blogLoader = new BlogLoader(RetrofitClient.getDefaultApi());
            blogLoader.addDataChangeListener(new DataChangeListener() {
                @Override
                public void onDataChanged() {
                    WidgetHolder.getInstance().hideWidget();
                    es.dmoral.toasty.Toasty.success(App.getInstance(), R.string.added_favorite, 1).show();
                }
            });
            blogLoader.addErrorListener(new ErrorListener() {
                @Override
                public void onError(AppException e) {
                    es.dmoral.toasty.Toasty.error(App.getInstance(), R.string.something_wrong, 1).show();
                }
            });
            blogLoader.loadBlog(blogId);
        } else {
            es.dmoral.toasty.Toasty.info(this,
                    R.string.sign_in_to_save_bookmark,
                    1,
                    true)
                    .show();
            startActivityForResult(AuthHelper.buildSignInIntent(), 100);
        }
    }

    /**
     * Same flow as onFavBlog, but for a short writing status, sent through ShortWritingRequest.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onFavStatus(FavStatusEvent event) {
        if (AuthHelper.isSignedIn()) {
            String statusId = event.statusId;
            if (TextUtils.isEmpty(statusId)) {
                return;
            }

            ShortWritingRequest request = new ShortWritingRequest(RetrofitClient.getDefaultApi());
            request.addDataChangeListener(new DataChangeListener() {
                @Override
                public void onDataChanged() {
                    WidgetHolder.getInstance().hideWidget();
                    es.dmoral.toasty.Toasty.success(App.getInstance(), R.string.added_favorite, 1).show();
                }
            });
            request.addErrorListener(new ErrorListener() {
                @Override
                public void onError(AppException e) {
                    es.dmoral.toasty.Toasty.error(App.getInstance(), R.string.something_wrong, 1)
                            .show();
                }
            });
            request.load(statusId);
        } else {
            es.dmoral.toasty.Toasty.info(this,
                    R.string.sign_in_to_save_bookmark,
                    1,
                    true)
                    .show();
            startActivityForResult(AuthHelper.buildSignInIntent(), 100);
        }
    }

    /**
     * The old loader is stopped and replaced with one wired to the same callback, so the
     * continue-watching video is fetched again after logout. Home reloads and the account tab is
     * refreshed with false.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onLogoutEvent(LogoutEvent event) {
        if (latestVideoLoader != null) {
            latestVideoLoader.stop();
        }
        latestVideoLoader = new GetLatestVideo(new GetLatestVideo.LatestVideoCallback() {
            @Override
            public void onLoaded(LatestVideo latestVideo) {
                if (listeningFragment != null) {
                    listeningFragment.showContinueVideo(latestVideo);
                }
            }
        });
        if (homeFragment != null) {
            homeFragment.reloadData();
        }
        if (getAccountFragment() != null) {
            getAccountFragment().updateAccountInfo(false);
        }
    }

    /**
     * Handles intents sent to an existing instance in the same way onCreate handles the launch
     * intent: shared text first, then notification extras, then dynamic links.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleSharedIntent(intent);
        handleNotificationIntent(intent);
        handleDynamicLink(intent);
    }

    @org.greenrobot.eventbus.Subscribe
    public void onNightModeUpdate(NightModeEvent event) {
        // Recreating rebuilds every view so the new night-mode setting takes effect; saved state
        // brings back the selected tab and the tab fragments.
        recreate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Set here rather than in onResume, so showTab changes fragments only after resume has
        // fully finished and before the next onPause.
        isResumed = true;
    }

    @org.greenrobot.eventbus.Subscribe(sticky = true)
    public void onPurchaseRefreshEvent(PurchaseRefreshEvent event) {
        org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(PurchaseRefreshEvent.class);
        if (event.purchased) {
            // Display name and email fall back to an empty string when there is no user or the
            // value is empty.
            String userName = FirebaseAuth.getInstance().getCurrentUser() != null
                    && !TextUtils.isEmpty(FirebaseAuth.getInstance().getCurrentUser().getDisplayName())
                    ? FirebaseAuth.getInstance().getCurrentUser().getDisplayName()
                    : "";

            String email = FirebaseAuth.getInstance().getCurrentUser() != null
                    && !TextUtils.isEmpty(FirebaseAuth.getInstance().getCurrentUser().getEmail())
                    ? FirebaseAuth.getInstance().getCurrentUser().getEmail()
                    : "";
            String loginProvider = "";
            if (FirebaseAuth.getInstance().getCurrentUser() != null
                    && FirebaseAuth.getInstance().getCurrentUser().getProviderData().size() > 0) {
                List<? extends UserInfo> userInfoList = FirebaseAuth.getInstance().getCurrentUser().getProviderData();
                // The last matching provider in the list wins, and unknown ids keep the earlier
                // value. Example: a list with google.com followed by password gives Email.
                for (int i = 0; i < userInfoList.size(); i++) {
                    if (userInfoList.get(i).getProviderId().equals("google.com")) {
                        loginProvider = "Google";
                    } else if (userInfoList.get(i).getProviderId().equals("password")) {
                        loginProvider = "Email";
                    } else if (userInfoList.get(i).getProviderId().equals("facebook.com")) {
                        loginProvider = "Facebook";
                    } else if (userInfoList.get(i).getProviderId().equals("apple.com")) {
                        loginProvider = "Apple";
                    }
                }
            }
            PROInfo proInfo = new PROInfo();
            proInfo.setDisplayName(userName);
            proInfo.setEmail(email);
            proInfo.setLoginType(loginProvider);
            AppPreferences.getInstance().setLatestProInfo(proInfo);
            AppPreferences.getInstance().resetFlashSaleTime();
            NativeAdManager.getInstance().clearAds();
            // With an active purchase the promo popup is turned off and dismissed; without one it
            // is enabled and its visibility is checked again.
            if (App.hasActivePurchase()) {
                PromoPopupManager.configEnabled = false;
                PromoPopupManager.getInstance()
                        .dismiss();
            } else {
                PromoPopupManager.configEnabled = true;
                PromoPopupManager.getInstance()
                        .updateVisibility();
            }
            AppPreferences.getInstance().setAskBuyPro(false);
            if (homeFragment != null) {
                homeFragment.reloadData();
            }
        } else {
            PromoPopupManager.configEnabled = true;
            PromoPopupManager.getInstance()
                    .updateVisibility();
        }
        // Runs whether or not the purchase succeeded, so an expiry notice can appear in either
        // case.
        showProExpiryNotice();
        if (getAccountFragment() != null) {
            getAccountFragment().refreshProStatus(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Does nothing for Pro users or when an ad is already held, so repeated resumes do not
        // replace a loaded ad.
        loadRewardedAd();
        checkPromptsOnResume(false);
        // Adds the flash-sale view and action bar to the visible tab's fragment again, as the
        // back-stack listener does.
        Fragment topFragment = getSupportFragmentManager()
                .findFragmentById(currentTabId);
        if (topFragment instanceof FlashSaleHost) {
            ((FlashSaleHost) topFragment).addFlashSaleView();
        }
        if (topFragment instanceof ActionBarHost) {
            ((ActionBarHost) topFragment).addActionBar();
        }
        onTabShown(currentTabId);
        updateNotificationBadge();
        if (hasPendingLookup) {
            // Cleared before the dictionary opens, so the lookup appears only once even if the
            // activity resumes again.
            hasPendingLookup = false;
            DictionaryHelper.showWithExample(MainActivity.this,
                    this,
                    pendingWord,
                    pendingExample);

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only tabs that have been created have non-null fields, so tabs the user never opened are
        // left out of the saved state.
        outState.putInt("EXTRA_TAB_INDEX", selectedTabIndex);
        if (vocabularyFragment != null) {
            getSupportFragmentManager().putFragment(outState, "vocabularyContainerFragment", vocabularyFragment);
        }
        if (homeFragment != null) {
            getSupportFragmentManager().putFragment(outState, "homeFragment", homeFragment);
        }
        if (readingFragment != null) {
            getSupportFragmentManager().putFragment(outState, "tabReadingFragment", readingFragment);
        }
        if (listeningFragment != null) {
            getSupportFragmentManager().putFragment(outState, "tabListeningFragment", listeningFragment);
        }
        if (accountFragment != null) {
            getSupportFragmentManager().putFragment(outState, "accountFragment", accountFragment);
        }

    }

    @org.greenrobot.eventbus.Subscribe
    public void onSavingWordEvent(WordLabel event) {
        Logs.log("MinhHa", "onSavingWordEvent");
        Word word = event.word;
        String label = event.label;
        if (TextUtils.isEmpty(word.getUkPhonetics())) {
            WordInfoRequest wordInfoRequest = new WordInfoRequest(RetrofitClient.getDefaultApi());
            wordInfoRequest.loadInfo(word.getWord());
            wordInfoRequest.addDataChangeListener(new DataChangeListener() {

                @Override
                public void onDataChanged() {
                    if (wordInfoRequest.getResult2() != null && wordInfoRequest.getResult2()
                            .getData() != null && !TextUtils.isEmpty(wordInfoRequest.getResult2()
                            .getData()
                            .getUsPhonetic())) {
                        PronunciationResponse.PronunciationData wordInfo = wordInfoRequest.getResult2()
                                .getData();
                        word.setUkAudio(wordInfo.getUkAudio());
                        word.setUsAudio(wordInfo.getUsAudio());
                        word.setUkPhonetics(wordInfo.getUkPhonetic());
                        word.setUsPhonetics(wordInfo.getUsPhonetic());

                        new VocabSyncManager().saveToFolder(word, label);
                    }
                }
            });
        }
    }

    @org.greenrobot.eventbus.Subscribe(sticky = true)
    public void onSignInSuccessEvent(SignInSuccessEvent event) {
        org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(SignInSuccessEvent.class);
        new VocabSyncManager().updateNotification(AppPreferences.getInstance().isEnableReminder(),
                AppPreferences.getInstance().getReminderHour(), AppPreferences.getInstance().getReminderMinute());
        if (latestVideoLoader != null) {
            latestVideoLoader.stop();
        }
        latestVideoLoader = new GetLatestVideo(new GetLatestVideo.LatestVideoCallback() {
            @Override
            public void onLoaded(LatestVideo latestVideo) {
                if (listeningFragment != null) {
                    listeningFragment.showContinueVideo(latestVideo);
                }
            }
        });
        if (homeFragment != null) {
            homeFragment.reloadData();
        }
        if (accountFragment != null) {
            accountFragment.updateAccountInfo(true);
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void onSpeakEvent(PlayAudioEvent event) {
        String content = event.text;
        AudioPlayerManager.getInstance()
                .speak(this, content);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the flag here means that after leaving and returning, the next back press shows
        // the toast again instead of exiting.
        backPressedOnce = false;

    }

    /**
     * Does nothing while paused, and in that case currentTabId keeps its old value. A container
     * with no fragment gets a new one through replace, and an existing fragment keeps its state
     * and only has its flash-sale view and action bar added again. All containers but the chosen
     * one are then hidden.
     */
    private void showTab(int tabId) {
        if (!isResumed) return;
        Fragment existing = getSupportFragmentManager().findFragmentById(tabId);
        currentTabId = tabId;

        if (existing == null) {
            androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(tabId, createTabFragment(tabId));
            transaction.commit();
        }

        if (existing instanceof FlashSaleHost) {
            ((FlashSaleHost) existing).addFlashSaleView();
        }
        if (existing instanceof ActionBarHost) {
            ((ActionBarHost) existing).addActionBar();
        }


        for (View container : tabContainers) {
            if (container.getId() == tabId) {
                container.setVisibility(View.VISIBLE);
            } else {
                container.setVisibility(View.GONE);
            }
        }
    }

    private void onTabShown(int tabId) {
    }

    /**
     * The preferences' learn state is reset first. The completion listener also runs when the
     * request fails, but it passes false, so handleReviewTask opens nothing in that case; only the
     * failure listener can open the store page, and only when showFeedbackPrompt is true.
     */
    private void requestReview(boolean showFeedbackPrompt) {
        AppPreferences.getInstance().resetLearnState();
        ReviewManager reviewManager = com.google.android.play.core.review.ReviewManagerFactory.create(this);
        com.google.android.play.core.tasks.Task<ReviewInfo> task = reviewManager.requestReviewFlow();
        task.addOnCompleteListener(
                completedTask -> handleReviewTask(reviewManager, false, completedTask)
        );
        task.addOnFailureListener(error -> {
            if (showFeedbackPrompt && bottomNav != null) {
                bottomNav.post(() -> EventTracker.openPlayStore(MainActivity.this,
                        "com.app4english.learnenglishwithnews"));
            }
        });

    }

    /**
     * Returns true when any of the three thresholds is met. Example: with a remote rating
     * threshold of 10 news, a count of 10 triggers it. The first time the app's rate dialog is
     * shown and tapping it marks it shown and requests a review with a store fallback; after that
     * the review is requested directly, without the fallback.
     */
    private boolean showFeedbackOrRatingPrompt() {
        if (AppPreferences.getInstance().getCountForRating() >= RemoteConfigManager.getInstance().getRatingAfterNumNewsRead()
                || AppPreferences.getInstance().getWordSavedNumForRate() >= RemoteConfigManager.getInstance().getRatingAfterNumWordSaved()
                || AppPreferences.getInstance().isFinishLearnVocab()) {
            if (AppPreferences.getInstance().isShowedDialogRate()) {
                requestReview(false);
            } else {
                AppPreferences.getInstance().resetLearnState();
                DialogHelper.showRateUsDialog(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppPreferences.getInstance().markShowedDialogRate();
                        requestReview(true);
                    }
                });
            }
            return true;
        }
        return false;
    }

    /**
     * Asks only when the stored feedback version differs from the remote one and the counter is at
     * least 30. sendFeedback stores the remote version, so the request waits for the next remote
     * version change. getFeedBackId must not return null here.
     */
    private boolean promptFeedbackIfNeeded() {
        if (!AppPreferences.getInstance().getFeedBackId().equalsIgnoreCase(RemoteConfigManager.getInstance().getFeedbackId())
                && AppPreferences.getInstance().getCountToFeedback() >= 30) {
            sendFeedback();
            return true;
        }
        return false;
    }

    /**
     * The counter must reach 20, and the flag is set before the dialog opens, so the share dialog
     * appears at most once per stored flag.
     */
    private void showRatePromptIfNeeded() {
        if (AppPreferences.getInstance().getCountToShareFb() >= 20 && !AppPreferences.getInstance().isDontShowShare()) {
            AppPreferences.getInstance().markDontShowShare();
            DialogHelper.showShareFacebookDialog(this);
        }
    }

    /**
     * The saved user setting is uploaded until one upload succeeds. The done flag is set only on
     * success, so a failed upload is tried again on the next launch.
     */
    private void syncUserData() {
        if (AppPreferences.getInstance().getUserSetting() != null && !AppPreferences.getInstance().isUpdateUserSetting()) {
            UpdateUserSettingTask updateSettingRequest = new UpdateUserSettingTask(RetrofitClient.getDefaultApi());
            updateSettingRequest.addDataChangeListener(new DataChangeListener() {
                @Override
                public void onDataChanged() {
                    AppPreferences.getInstance().markUpdateUserSetting();
                }
            });
            updateSettingRequest.updateSettings(AppPreferences.getInstance().getUserSetting());
        }
    }

    /**
     * Adds the settings screen over the tabs only while no user setting exists. getOverlayFragment
     * finds it by type, and onBackPressed lets it decide back presses.
     */
    private void showSettingsFragment() {
        if (AppPreferences.getInstance().getUserSetting()==null) {
            androidx.fragment.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,
                    R.anim.exit_to_left,
                    R.anim.enter_from_left,
                    R.anim.exit_to_right);

            fragmentTransaction.add(R.id.container_all,
                    new SettingUserFragment(),
                    "SettingUserContainerFragment");
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    private void syncAccountData() {
        // Runs only for signed-in users who have no stored user id response; the request starts
        // through getItemCount on a new loader.
        if (AuthHelper.isSignedIn() && AppPreferences.getInstance().getUserIdResponse()==null) {
            AccountNewsLoader loader = new AccountNewsLoader(RetrofitClient.getDefaultApi());
            loader.getItemCount();
        }
    }

    /**
     * Returns the top container_all fragment only when it is the settings screen. Any other
     * overlay, or none, gives null.
     */
    private SettingUserFragment getOverlayFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container_all);
        if (fragment instanceof SettingUserFragment) {
            return (SettingUserFragment) fragment;
        }
        return null;
    }

    private void fetchFlashSale() {
        // No flash-sale check is made while a purchase is active. This method only ever sets
        // userEligible to true, when at least one returned package has a flash sale, and then
        // updates the popup's visibility.
        if (App.hasActivePurchase()) return;
        FlashSalePackagesRequest flashSaleRequest = new FlashSalePackagesRequest(RetrofitClient.getDefaultApi(),
                true);
        flashSaleRequest.addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                if (flashSaleRequest.getResult2() != null && flashSaleRequest.getResult2()
                        .getData() != null && flashSaleRequest.getResult2()
                        .getData().getPurchasePackages() != null) {
                    for (PurchasePackageResponse.PurchasePackage packages : flashSaleRequest.getResult2()
                            .getData().getPurchasePackages()) {
                        if (packages.hasFlashSale()) {
                            PromoPopupManager.userEligible = true;
                        }
                    }
                    if (PromoPopupManager.userEligible) {
                        PromoPopupManager.getInstance()
                                .updateVisibility();
                    }
                }
            }
        });
        flashSaleRequest.getItemCount();
    }

    private void registerOneSignalUser() {
        final OSPermissionSubscriptionState oneSignal = OneSignal.getPermissionSubscriptionState();
        final String playerId = oneSignal.getSubscriptionStatus()
                .getPushToken();

        // Registers only when the push token from oneSignal.getSubscriptionStatus() is non-empty and differs from the
        // stored notification user id. The stored id changes only after the server confirms, so a
        // failed call is retried on the next launch. The stored id must not be null.
        if (!AppPreferences.getInstance().getPushTokenOneSignal().equals(playerId)
                && !TextUtils.isEmpty(oneSignal.getSubscriptionStatus()
                .getPushToken())) {
            RegisterNotificationTask registerRequest = new RegisterNotificationTask(RetrofitClient.getDefaultApi());
            // The request sends the Android id, the push token and the OneSignal user id. The
            // value later stored and compared is the push token held in playerId.
            registerRequest.registerNotification(CommonUtils.getAndroidId(this),
                    oneSignal.getSubscriptionStatus()
                            .getPushToken(),
                    oneSignal.getSubscriptionStatus()
                            .getUserId());
            registerRequest.addDataChangeListener(new DataChangeListener() {
                @Override
                public void onDataChanged() {
                    AppPreferences.getInstance().setPushTokenOneSignal(playerId);
                    AppPreferences.getInstance().markPushNotificationReg();
                }
            });
        }
    }

    private void sendInviteData() {
        // Runs only for signed-in users whose token and device id are not yet marked as updated.
        if (!AppPreferences.getInstance().isUpdateTokenDeviceId() && AuthHelper.isSignedIn()) {
            new RegisterPlayerRequest(RetrofitClient.getDefaultApi()).registerPlayer();
        }
    }

    private void showUpdateDialog() {
        // Example: with a remote force-update version of 120, version code 121 returns without a
        // dialog, while 120 or lower shows the force-update dialog.
        if (CommonUtils.getVersionCode(this) > RemoteConfigManager.getInstance().getAndroidForceUpdateAppVersion()) {
            return;
        }
        DialogHelper.showForceUpdateDialog(this);
    }

    private void handleSharedIntent(Intent intent) {
        if (intent == null) return;

        String action = intent.getAction();
        String type = intent.getType();

        // Only plain-text ACTION_SEND intents are handled. A YouTube id opens the video level
        // chooser, a web URL or domain opens the translate browser, and any other text is looked
        // up in the dictionary.
        if (Intent.ACTION_SEND.equals(action) && "text/plain".equals(type)) {
            String yurl = intent.getStringExtra(Intent.EXTRA_TEXT);
            if (!TextUtils.isEmpty(yurl)) {
                String videoId = EventTracker.extractYoutubeId(yurl);
                if (!TextUtils.isEmpty(videoId)) {
                    // A shared link carries only the video id, so thumbnail, title and duration
                    // are set to empty strings.
                    Video video = new Video();
                    video.setVideoId(videoId);
                    video.setThumb("");
                    video.setTitle("");
                    video.setDuration("");
                    ChooseLevelVideoActivity.start(this,
                            video,
                            -1,
                            -1,
                            0);
                } else if (EventTracker.isValidWebUrlOrDomain(yurl)) {
                    TranslateBrowserActivity.launch(this, yurl);
                } else DictionaryHelper.show(this, this, yurl, "");
            }
        }
    }

    private void showProExpiryNotice() {
        // Runs only with a stored expiry time other than zero and while the user has not chosen
        // don't-ask-again.
        if (AppPreferences.getInstance().getPurchaseConfig() != null
                && AppPreferences.getInstance().getPurchaseConfig().getPackageExpiredTime() != null
                && AppPreferences.getInstance().getPurchaseConfig().getPackageExpiredTime()
                != 0 && !AppPreferences.getInstance().isAskBuyPro()) {
            String message = "";
            // Example: an expiry 36 hours ahead is within two days and still in the future, so the
            // message shows the formatted expiry date. An expiry that has passed uses the expired
            // message only when purchaseStatus reports EXPIRED, and an expiry three days ahead
            // leaves the message empty and shows no dialog.
            if ((AppPreferences.getInstance().getPurchaseConfig()
                    .getPackageExpiredTime()
                    - System.currentTimeMillis()) <= TimeUnit.DAYS.toMillis(2) && AppPreferences.getInstance().getPurchaseConfig()
                    .getPackageExpiredTime()
                    - System.currentTimeMillis()
                    > 0) {
                String noticeDateFormat = getString(R.string.format_date_purchase);
                // Created without a Locale argument, so the date uses the device's default locale.
                SimpleDateFormat sdf = new SimpleDateFormat(noticeDateFormat);
                String validityText = sdf.format(new Date(AppPreferences.getInstance().getPurchaseConfig()
                        .getPackageExpiredTime()));
                message = String.format(getString(R.string.msg_dialog_notice_pro_date), validityText);
            } else if(AppPreferences.getInstance().getPurchaseConfig().purchaseStatus() ==
                    PurchaseConfig.PurchaseStatus.EXPIRED) {
                //in case subscription end
                message = getString(R.string.msg_dialog_pro_expired);
            }
            if (TextUtils.isEmpty(message)) {
                return;
            }
            com.afollestad.materialdialogs.MaterialDialog.Builder builder = new com.afollestad.materialdialogs.MaterialDialog.Builder(this);
            builder.title(R.string.info);
            builder.content(message);
            builder.positiveText(R.string.yes);
            builder.negativeText(R.string.later);
            builder.onPositive(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                    dialog.dismiss();
                    Intent intent = new Intent(MainActivity.this, PurchaseActivity.class);
                    startActivity(intent);
                }
            });
            builder.neutralText(R.string.dont_ask_again);
            builder.onNeutral(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                    // Setting this makes later calls return at the first check, until
                    // onPurchaseRefreshEvent sets it back to false after a purchase.
                    AppPreferences.getInstance().setAskBuyPro(true);
                }
            });
            builder.show();
        }
    }

    // Steps a stored size down once: >26 to 26, >24 to 24, >20 to 20, >16 to 16, otherwise 20
    private void normalizeFontSize() {
        // Runs only while isConvertFontSizeSet is false.
        if (!AppPreferences.getInstance().isConvertFontSizeSet()) {
            int size = 26;
            if (AppPreferences.getInstance().getDetailFontSize() <= 26) {
                size = 24;
                if (AppPreferences.getInstance().getDetailFontSize() <= 24) {
                    size = 20;
                    // Example: a stored size of 18 passes all three checks and becomes 16 through
                    // this early return. A stored 22 becomes 20, and 12 falls through and becomes
                    // 20 as well.
                    if (AppPreferences.getInstance().getDetailFontSize() <= 20
                            && AppPreferences.getInstance().getDetailFontSize() > 16) {
                        AppPreferences.getInstance().setDetailFontSize(16);
                        return;
                    }
                }
            }
            AppPreferences.getInstance().setDetailFontSize(size);
        }
    }

    private void sendFeedback() {
        // The counter is reset and the remote feedback id stored before the dialog opens, so
        // cancelling still counts as asked and promptFeedbackIfNeeded waits for the next remote
        // id.
        AppPreferences.getInstance().resetCountToFeedback();
        AppPreferences.getInstance().setFeedBackId(RemoteConfigManager.getInstance().getFeedbackId());
        DialogHelper.showFeedbackDialog(this,
                RemoteConfigManager.getInstance().getFeedbackTitle(Locale.getDefault().getLanguage()
                        .equals("vi")), new DialogHelper.FeedbackListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onSubmit(String feedback) {
                        // Signed-out users send an empty email.
                        String email = AuthHelper.isSignedIn()
                                ? FirebaseAuth.getInstance().getCurrentUser().getEmail() : "";
                        OSPermissionSubscriptionState oneSignal = OneSignal.getPermissionSubscriptionState();
                        // The user id from oneSignal.getSubscriptionStatus() and a version code are added to the text
                        // only when that id is non-empty.
                        if (oneSignal != null && oneSignal.getSubscriptionStatus() != null && !TextUtils.isEmpty(oneSignal.getSubscriptionStatus().getUserId())) {
                            feedback += " || OneSignalID : " + oneSignal.getSubscriptionStatus().getUserId() + " || Version Code : 128";
                        }
                        // The thanks toast is shown before the request is sent, and no result of
                        // the request is handled here.
                        es.dmoral.toasty.Toasty.success(getApplicationContext(), R.string.thanks_feedback, Toast.LENGTH_LONG, true)
                                .show();
                        SendFeedbackTask request = new SendFeedbackTask(RetrofitClient.getDefaultApi());
                        request.sendFeedback(CommonUtils.getAndroidId(MainActivity.this), feedback, email, "feedback");
                    }
                });
    }

    private void handleNotificationIntent(Intent intent) {
        if (intent == null) return;
        String notiType = intent.getStringExtra("noti_type");
        String newsId = intent.getStringExtra("news_id");
        // noti_type is compared ignoring case. A news notification needs a non-empty news_id,
        // while the other types open their screen from whatever extras are present.
        if ("news".equalsIgnoreCase(notiType) && !TextUtils.isEmpty(newsId)) {
            NewsDetailWebviewActivity.startWithId(this, newsId);
        } else if ("invite_friend".equalsIgnoreCase(notiType)) {
            startActivity(new Intent(this, PurchaseActivity.class));
        } else if ("video".equalsIgnoreCase(notiType)) {
            String videoId = intent.getStringExtra("video_id");
            String videoThumb = intent.getStringExtra("video_thumb");
            String videoName = intent.getStringExtra("video_name");
            String videoDuration = intent.getStringExtra("video_duration");
            Video video = new Video();
            video.setVideoId(videoId);
            video.setThumb(videoThumb);
            video.setTitle(videoName);
            video.setDuration(videoDuration);
            ChooseLevelVideoActivity.start(this, video, -1, -1, 0);
        } else if ("review_vocab".equalsIgnoreCase(notiType)) {
            String reviewState = intent.getStringExtra("review_state");
            String foldId = intent.getStringExtra("folder_id");
            String parentId = intent.getStringExtra("parent_id");
            String mode = intent.getStringExtra("mode");
            String wordId = intent.getStringExtra("word_id");
            String notiId = intent.getStringExtra("noti_id");
            boolean isDownloadedWord = intent.getBooleanExtra("downloaded_vocab", false);
            BaseWord baseWord = new BaseWord();
            int state = 0;
            // A missing or non-numeric review_state leaves the state at 0.
            if (!TextUtils.isEmpty(reviewState)) {
                try {
                    state = Integer.parseInt(reviewState);
                } catch (NumberFormatException ignore) {
                }
            }
            baseWord.setreview_state(state);
            baseWord.setFolder_id(foldId);
            baseWord.setMode(mode);
            baseWord.setId(wordId);
            baseWord.setParent_id(parentId);
            baseWord.setDownloaded_vocab(isDownloadedWord);

            // The request is started with the notification id, and the learn screen opens at once
            // without waiting for it.
            LoadByKeyTask request = new LoadByKeyTask(RetrofitClient.getDefaultApi(),
                    notiId);
            request.getItemCount();

            LearnVocabFromNotifActivity.start(this, baseWord);
        }
    }

    /**
     * Indexes 0 to 4 follow the tabContainers order; any other value does nothing. The tab's
     * action bar is added first if its fragment exists, and then setSelectedItemId fires the
     * navigation listener, which shows the tab. Before bottomNav is set, nothing happens.
     */
    private void selectBottomTab(int index) {
        if (bottomNav == null) return;
        if (index == 0) {
            if (homeFragment != null) {
                homeFragment.addActionBar();
            }
            bottomNav.setSelectedItemId(R.id.menu_home);
        } else if (index == 1) {
            if (listeningFragment != null) {
                listeningFragment.addActionBar();
            }
            bottomNav.setSelectedItemId(R.id.menu_listening);
        } else if (index == 2) {
            if (readingFragment != null) {
                readingFragment.addActionBar();
            }
            bottomNav.setSelectedItemId(R.id.menu_reading);
        } else if (index == 3) {
            if (vocabularyFragment != null) {
                vocabularyFragment.addActionBar();
            }
            bottomNav.setSelectedItemId(R.id.menu_vocabulary);
        } else if (index == 4) {
            if (accountFragment != null) {
                accountFragment.addActionBar();
            }
            bottomNav.setSelectedItemId(R.id.menu_account);
        }
    }

    private void resumeListeningVideo() {
        // Pushes the video only when the loader has a result with a video and the listening
        // fragment exists.
        if (latestVideoLoader != null && latestVideoLoader.getLatestVideo() != null
                && latestVideoLoader.getLatestVideo().getVideo() != null) {
            if (listeningFragment != null) {
                listeningFragment.showContinueVideo(latestVideoLoader.getLatestVideo());
            }
        }
    }

    /**
     * Needs onCreate to have run, because translateButton is assigned there.
     */
    public void setTranslateButtonVisible(boolean visible) {
        translateButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void updateOneSignalTags() {
        // Tags are sent only for signed-in users with an email. The pro tag is only ever added
        // here, never cleared.
        if (AuthHelper.isSignedIn()) {
            if (!TextUtils.isEmpty(FirebaseAuth.getInstance().getCurrentUser().getEmail())) {
                OneSignal.sendTag("email", FirebaseAuth.getInstance().getCurrentUser().getEmail());
                if (App.isPro()) {
                    OneSignal.sendTag("user_type", "pro");
                }
            }
        }
    }

    private void handleDynamicLink(Intent intent) {
        if (intent == null) return;
        // The success and failure listeners are bound to this activity, so the Tasks API removes
        // them when the activity stops. A link whose query has both object and id fetches the
        // matching item, and its action goes to openDeepLinkAction with immediate false, which may
        // store it for later.
        com.google.firebase.dynamiclinks.FirebaseDynamicLinks.getInstance()
                .getDynamicLink(intent)
                .addOnSuccessListener(this,
                        new OnSuccessListener<com.google.firebase.dynamiclinks.PendingDynamicLinkData>() {
                            @Override
                            public void onSuccess(com.google.firebase.dynamiclinks.PendingDynamicLinkData pendingDynamicLinkData) {
                                if (pendingDynamicLinkData != null) {
                                    Uri deepLink = pendingDynamicLinkData.getLink();
                                    if (deepLink.getQuery() != null && deepLink.getQuery()
                                            .contains("object") && deepLink.getQuery()
                                            .contains("id")) {
                                        String path = deepLink.getQueryParameter("object");
                                        String collectId = deepLink.getQueryParameter("id");
                                        deepLinkRequest = new FetchWordPairTask(RetrofitClient.getDefaultApi());
                                        deepLinkRequest.addDataChangeListener(new DataChangeListener() {
                                            @Override
                                            public void onDataChanged() {
                                                if (deepLinkRequest.getResult2() != null && deepLinkRequest.getResult2()
                                                        .getData() != null) {
                                                    String data = deepLinkRequest.getResult2()
                                                            .getData()
                                                            .getAction();
                                                    openDeepLinkAction(data, false);
                                                }
                                            }
                                        });
                                        deepLinkRequest.fetchWordPair(path, collectId);
                                    }
                                }
                            }
                        })
                .addOnFailureListener(this,
                        new OnFailureListener() {
                            @Override
                            public void onFailure(java.lang.Exception e) {

                            }
                        });
    }

    @org.greenrobot.eventbus.Subscribe
    public void openMenuForWriterStatus(OpenMenuWriterEvent event) {
        OpenMenuPostData data = event.menuData;
        // Showing a dialog fragment after the state is saved throws IllegalStateException; that
        // case is caught, and the menu is not shown.
        try {
            WriterMenuDialog dialog = WriterMenuDialog.newInstance(data);
            dialog.show(getSupportFragmentManager(), "BottomSheetMenuWriterStatusFragment");
        } catch (IllegalStateException e) {
            // do nothing
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void openWriterDetail(FollowWriterEvent event) {
        String writerId = event.writerId;
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right,
                R.anim.exit_to_left,
                R.anim.enter_from_left,
                R.anim.exit_to_right);

        transaction.add(R.id.container_all,
                WriterDetailFragment.newInstance(writerId),
                "WriterDetailFragment");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @org.greenrobot.eventbus.Subscribe
    public void syncVocabSuccessEvent(FolderBox event) {
        // With a folder in the event, the current screen is closed through the normal back
        // handling first, and then the folder's word list is added and a success toast shown. An
        // event without a folder does nothing.
        if (getFragmentManager() == null) return;
        VocabFolder vocabFolder = event.folder;
        if (vocabFolder != null) {
            onBackPressed();
            androidx.fragment.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,
                    R.anim.exit_to_left,
                    R.anim.enter_from_left,
                    R.anim.exit_to_right);
            fragmentTransaction.add(R.id.container_all,
                    VocabularyFragment.newInstance(vocabFolder),
                    "ListVocabularyByFolderFragment");
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
            es.dmoral.toasty.Toasty.success(this, R.string.msg_sync_vocab_success, 1).show();
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void openListVocabInFolderEvent(FolderRef event) {
        VocabFolder vocabFolder = event.folder;
        androidx.fragment.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,
                R.anim.exit_to_left,
                R.anim.enter_from_left,
                R.anim.exit_to_right);

        fragmentTransaction.add(R.id.container_all,
                VocabularyFragment.newInstance(vocabFolder),
                "ListVocabularyByFolderFragment");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @org.greenrobot.eventbus.Subscribe
    public void showDict(LookupWordEvent event) {
        DictionaryHelper.show(this, this, event.word, event.source);
    }

    @org.greenrobot.eventbus.Subscribe
    public void seeAllWriter(OpenSocialNetworkEvent event) {
        androidx.fragment.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,
                R.anim.exit_to_left,
                R.anim.enter_from_left,
                R.anim.exit_to_right);
        fragmentTransaction.add(R.id.container_all,
                new AllWritersFragment(),
                "AllWriterFragment");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * The encrypted main database is switched on once its file is found or copied from the assets, and then initialized on
     * every later run. Oxford and AV databases are initialized only when installed. onDestroy
     * closes them only when they report ready.
     */
    private void migrateEncryptedDb() {
        if (!AppPreferences.getInstance().isCopySuggestGameSuccess()) {
            // Short-circuit evaluation means the asset is copied only when the database file is
            // not already there. If both the check and the copy fail, the flag stays false and the
            // next launch tries again without initializing.
            if (CommonUtils.databaseExists(this, "word_entry_encrypted.db") || CommonUtils.copyAssetToFile(this, "word_entry_encrypted.db")) {
                // File exists or was copied
                AppPreferences.getInstance().setCopySuggestGameSuccess(true);
                MainDatabase.initialize();
            }
        } else {
            MainDatabase.initialize();
        }
        if (AppPreferences.getInstance().hasOxfordOffline()) {
            OxfordDatabase.initialize();
        }
        if (AppPreferences.getInstance().hasAvOffline()) {
            AvDatabase.initialize();
        }
    }

    // ——— Reward ad ———

    private void loadRewardedAd() {
        // Nothing is loaded for Pro users or while an ad is held. The ad unit id comes from remote
        // config and the request from the banner manager.
        if (App.isPro() || rewardedAd != null) return;
        AdRequest adRequest = BannerAdManager.getInstance()
                .buildAdRequest();
        RewardedAd.load(this,
                RemoteConfigManager.getInstance()
                        .getAdmobRewardAdId(),
                adRequest,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        rewardedAd = ad;
                        // Attaching adCallback here is what triggers the next load once this ad
                        // has been dismissed.
                        rewardedAd.setFullScreenContentCallback(adCallback);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // After a failed load the field stays null until the next loadRewardedAd
                        // call, which onResume and the dismiss callback make.
                        rewardedAd = null;
                    }
                });
    }

    /**
     * Returns null until the account tab has been created or restored.
     */
    public AccountFragment getAccountFragment() {
        return accountFragment;
    }

    public void hideNotificationBadge() {
        if (notificationBadge != null) {
            notificationBadge.setVisibility(View.GONE);
        }
    }

    private void showIntroIfNeeded() {
        // Intro screen shows once per stored guideline flag; its result arrives as request code
        // 1989.
        if (AppPreferences.getInstance().isGuidelineShown()) return;
        Intent introIntent = new Intent(this, IntroActivity.class);
        startActivityForResult(introIntent, 1989);
    }

    private void scheduleReminders() {
        if (AppPreferences.getInstance().isEnableReminder()) {
            AppPreferences.getInstance().setReminderHour(AppPreferences.getInstance().getReminderHour());
            AppPreferences.getInstance().setReminderMinute(AppPreferences.getInstance().getReminderMinute());
            try {
                AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                Intent intentAlarm = new Intent(this, RemindReceiver.class);
                // The same receiver intent, request code and flags are used on every call, so the
                // existing PendingIntent is reused and scheduling again replaces the earlier alarm
                // instead of adding another.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
                        0, intentAlarm, 0);
                // Builds today's date at the stored hour and minute, keeping the current seconds.
                // Example: at 21:00 with a 20:30 reminder the time is already past, so the first
                // alarm is set for 20:30 tomorrow.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.set(Calendar.HOUR_OF_DAY, AppPreferences.getInstance().getReminderHour());
                calendar.set(Calendar.MINUTE, AppPreferences.getInstance().getReminderMinute());
                if (calendar.getTimeInMillis() < System.currentTimeMillis())
                    calendar.add(Calendar.DAY_OF_MONTH, 1);

                // A missing alarm service skips both the alarm and the notification update that
                // follows the try block.
                if (alarmMgr == null) return;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                            calendar.getTimeInMillis(),
                            AlarmManager.INTERVAL_DAY, pendingIntent);
                } else {
                    alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP,
                            calendar.getTimeInMillis(),
                            AlarmManager.INTERVAL_DAY, pendingIntent);
                }
            } catch (SecurityException e) {
                // Permission denied
            }
        }
        // Runs whether reminders are on or off, so the notification setup always follows the
        // current preference.
        new VocabSyncManager().updateNotification(AppPreferences.getInstance().isEnableReminder(),
                AppPreferences.getInstance().getReminderHour(),
                AppPreferences.getInstance().getReminderMinute());
    }

    private void updateNotificationBadge() {
        // The first call inflates the badge into the fourth item of the navigation bar's menu view
        // and hides it if there is no new word. Later calls can only show it;
        // hideNotificationBadge hides it when the vocabulary tab is opened.
        if (notificationBadge == null) {
            if (bottomNav == null) return;
            // Depends on the menu view being the navigation bar's first child and on the
            // vocabulary item being at index 3; if either is missing, the method returns and tries
            // again on the next resume.
            BottomNavigationMenuView menu = (BottomNavigationMenuView) bottomNav.getChildAt(0);
            if (menu == null) return;
            BottomNavigationItemView menuItem = (BottomNavigationItemView) menu.getChildAt(3);
            if (menuItem == null) return;
            notificationBadge = LayoutInflater.from(this).inflate(
                    R.layout.view_notification_badge, menu, false);
            menuItem.addView(notificationBadge);
            if (!AppPreferences.getInstance().hasNewWord()) {
                notificationBadge.setVisibility(View.GONE);
            }
        } else {
            if (AppPreferences.getInstance().hasNewWord()) {
                notificationBadge.setVisibility(View.VISIBLE);
            }

        }
    }

}
