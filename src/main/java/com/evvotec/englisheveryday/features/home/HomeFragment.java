/*
 * Runs the home tab as a list screen. It builds the list's adapter and presenter itself, then
 * turns header searches, shortcut taps and EventBus messages into fragment transactions. Each
 * transaction slides a new screen onto either the tab container or the full-screen container and
 * adds a back-stack entry. Results from sign-in, voice recognition, shortcut ordering and the game
 * come back through onActivityResult, which updates the header or launches a full-screen ad. Ad
 * and bus registration span onCreate to onDestroy, so handlers can run while the view is gone, and
 * the view fields are bound in onViewCreated.
 */
package com.evvotec.englisheveryday.features.home;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.app4english.learnenglishwithnews.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.appbar.AppBarLayout;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RemoteConfigManager;
import com.evvotec.englisheveryday.ads.FullScreenAdsActivity;
import com.evvotec.englisheveryday.ads.NativeAdManager;
import com.evvotec.englisheveryday.base.ActionBarHost;
import com.evvotec.englisheveryday.base.FlashSaleHost;
import com.evvotec.englisheveryday.base.NativeAdListener;
import com.evvotec.englisheveryday.base.Refreshable;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.NewsPaper;
import com.evvotec.englisheveryday.entities.VocabFolder;
import com.evvotec.englisheveryday.entities.Web;
import com.evvotec.englisheveryday.entities.home.ShortCutHomeItem;
import com.evvotec.englisheveryday.events.AdsCheckEvent;
import com.evvotec.englisheveryday.events.FolderVocabEvent;
import com.evvotec.englisheveryday.events.OpenAllBlogEvent;
import com.evvotec.englisheveryday.events.OpenInAppWebEvent;
import com.evvotec.englisheveryday.events.OpenListFolderEvent;
import com.evvotec.englisheveryday.events.OpenScreenEvent;
import com.evvotec.englisheveryday.events.TopicChangedEvent;
import com.evvotec.englisheveryday.events.WriterStatusEvent;
import com.evvotec.englisheveryday.features.brief.NewsPaperDetailFragment;
import com.evvotec.englisheveryday.features.dictionary.DictionaryHelper;
import com.evvotec.englisheveryday.features.dictionary.DictionarySettingsFragment;
import com.evvotec.englisheveryday.features.game.GameActivity;
import com.evvotec.englisheveryday.features.home.adapters.HomeAdapter;
import com.evvotec.englisheveryday.features.main.WidgetHolder;
import com.evvotec.englisheveryday.features.order.OrderShortcutActivity;
import com.evvotec.englisheveryday.features.vocabulary.FolderVocabularyFragment;
import com.evvotec.englisheveryday.features.vocabulary.VocabularyFragment;
import com.evvotec.englisheveryday.recycler.DataAdapter;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.fragments.ListFragment;
import com.evvotec.englisheveryday.fragments.ListPresenter;
import com.evvotec.englisheveryday.config.PromoPopupManager;
import com.evvotec.englisheveryday.utils.common.CommonUtils;
import com.evvotec.englisheveryday.widgets.MainActionBarView;
import com.evvotec.englisheveryday.widgets.SaleOffView;
import com.evvotec.englisheveryday.widgets.home.HomeHeaderView;
import com.evvotec.englisheveryday.widgets.home.HomeHeaderViewForError;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements the callback and host interfaces so that the adapter, the header, the ad manager and
 * the app can all call back into this one fragment.
 */
public class HomeFragment extends ListFragment
        implements FlashSaleHost,
        HomeAdapter.HomeItemCallback,
        HomeHeaderView.HomeHeaderCallback,
        HomeView,
        ActionBarHost,
        NativeAdListener,
        Refreshable,
        App.MaintenanceListener {

    /**
     * Holds the presenter made in createPresenter; reloads go through the base class's presenter
     * field instead.
     */
    private HomePresenter homePresenter;
    private FrameLayout flashSaleContainer;
    private AppBarLayout appBarLayout;
    private TextView maintenanceStatus;
    private FrameLayout actionBarContainer;
    /**
     * Stays null until the base class calls createAdapter, so every method that uses it checks for
     * null first.
     */
    private HomeAdapter homeAdapter;
    /**
     * Wall-clock milliseconds of the last full-screen ad shown after the game. Starting at 0 lets
     * the first return from the game pass the interval check.
     */
    private long lastAdShownTime = 0;

    @Override
    protected DataAdapter createAdapter(PagedListDataSource<?> dataSource) {
        // The fragment is passed twice, as the callback for this adapter.
        homeAdapter = new HomeAdapter(getContext(), this, dataSource, this);
        return homeAdapter;
    }

    public void onDictionaryClosed() {
        if (homeAdapter != null) {
            homeAdapter.pauseHeaderAndTrending();
        }
    }

    /**
     * Forwards a chosen position to the base adapter's selection; removeItemWriterStatus does the
     * same for bus events.
     */
    @Override
    public void onPositionChosen(int position) {
        if (getAdapter() != null) {
            getAdapter().selectItem(position);
        }
    }

    /**
     * Returns false on every call.
     */
    protected boolean isFullScreenAdEnabled() {
        return false;
    }

    @Override
    public ListPresenter createPresenter() {
        homePresenter = new HomePresenter(getContext(), this);
        return homePresenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * Each call adds another promo view from PromoPopupManager. It does nothing until
     * onViewCreated has found the container.
     */
    @Override
    public void addFlashSaleView() {
        if (flashSaleContainer != null) {
            SaleOffView saleOffView = PromoPopupManager.getInstance().getPopupView(getContext());
            flashSaleContainer.addView(saleOffView);
        }
    }

    /**
     * Runs on each resume and as the app's maintenance callback. It shows the app's message while
     * maintenance mode is on and removes the banner from layout otherwise.
     */
    @Override
    public void updateMaintenanceStatus() {
        if (maintenanceStatus != null) {
            if (App.getInstance().isMaintenanceMode()) {
                maintenanceStatus.setVisibility(View.VISIBLE);
                maintenanceStatus.setText(App.getInstance().getMaintenanceMessage());
            } else {
                maintenanceStatus.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSearchSubmitted(String query) {
        // Empty queries are dropped inside searchDictionary, but the keyboard is hidden either
        // way.
        searchDictionary(query);
        CommonUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onSpeakClick() {
        CommonUtils.hideKeyboard(getActivity());
        // The recognizer's answer comes back to onActivityResult under request code 1001.
        startVoiceSearch();
    }

    /**
     * Resumes the header, rebuilds it, and then asks the presenter for fresh list data, in that
     * order.
     */
    public void reloadData() {
        clearHomeData();
        if (homeAdapter != null) {
            homeAdapter.refreshHeader();
        }
        if (presenter != null) {
            ((ListPresenter) presenter).reloadList();
        }
    }

    /**
     * Only resumes the header; the list data itself is reloaded by reloadData.
     */
    public void clearHomeData() {
        if (homeAdapter != null) {
            homeAdapter.resumeHeader();
        }
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            // While the layout manager's findFirstVisibleItemPosition() is 0 or below, a tap refreshes the content instead
            // of scrolling. The spinner is shown by hand because no swipe started it.
            if (layoutManager != null && layoutManager.findFirstVisibleItemPosition() <= 0) {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(true);
                }
                reloadData();

            } else {
                // Expanding the app bar brings the header back into view along with the list.
                if (appBarLayout != null) {
                    appBarLayout.setExpanded(true, true);
                }

                // Far jumps skip the animation. For example, if the first visible position is 45,
                // the list jumps straight to 0; if it is 10, it scrolls smoothly.
                if (layoutManager != null && layoutManager.findFirstVisibleItemPosition() > 30) {
                    recyclerView.scrollToPosition(0);
                }else {
                    recyclerView.smoothScrollToPosition(0);
                }
            }
        }
    }

    /**
     * Three paths: the add button opens shortcut ordering (result 1123), the game opens for result
     * 1009, and any other shortcut stacks its target fragment.
     */
    @Override
    public void onShortcutClicked(ShortCutHomeItem shortCutItem) {
        if (shortCutItem.isBtnAdd()) {
            OrderShortcutActivity.start(this, 1123);
        } else if (shortCutItem.isGame()) {
            if (isResumed()) {
                EventTracker.logEvent("open_game");
                Intent intent = new Intent(getActivity(), GameActivity.class);
                startActivityForResult(intent, 1009);
            }
        } else {
            if (isResumed()) {
                Fragment fragment = shortCutItem.getTargetFragment();
                // Shortcuts with no target fragment do nothing.
                if (fragment == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                // Full-screen shortcuts cover the whole activity container, and the rest stay
                // inside the home tab. The chosen id is also written into the arguments under
                // extra_container_id.
                int containerId = shortCutItem.isShowFullScreen() ? R.id.container_all : R.id.tab_home_container;
                bundle.putInt("extra_container_id", containerId);
                if (!TextUtils.isEmpty(shortCutItem.getId())) {
                    EventTracker.logShortcut(shortCutItem.getId());
                }
                // setArguments replaces whatever bundle the shortcut's fragment already held.
                fragment.setArguments(bundle);

                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                        R.anim.enter_from_left, R.anim.exit_to_right);
                // The tag is the shortcut's screen type turned into a string.
                transaction.add(containerId, fragment, "" + shortCutItem.getScreenType());
                transaction.addToBackStack(null);
                transaction.commit();
            }
        }
    }

    /**
     * Opens dictionary settings inside the home tab container, and only while this fragment is
     * resumed.
     */
    @Override
    public void onDictionarySettingClick() {
        if (isResumed()) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                    R.anim.enter_from_left, R.anim.exit_to_right);
            transaction.add(R.id.tab_home_container, new DictionarySettingsFragment(), "DictionaryFragment");
            transaction.addToBackStack(null);
            transaction.commit();

        }
    }

    /**
     * Null or empty text returns before the analytics event is logged.
     */
    private void searchDictionary(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        EventTracker.logEvent("home_dictionary_search");
        DictionaryHelper.showWordDefinition(getActivity(), null, text, "");
    }

    /**
     * Asks for free-form recognition in the device's default locale.
     */
    private void startVoiceSearch() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Hi speak something");
        // If no app can handle ACTION_RECOGNIZE_SPEECH, startActivityForResult throws
        // ActivityNotFoundException, so the request is caught here.
        try {
            startActivityForResult(intent, 1001);
        } catch (ActivityNotFoundException e) {
            // No speech recognizer installed; ignore the request
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code is checked on its own. A successful sign-in (100) shows a success
        // toast.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            es.dmoral.toasty.Toasty.success(getActivity(), R.string.sign_in_done, Toast.LENGTH_SHORT, true).show();
        }

        // For voice results, the first recognized phrase is put into the header's text.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (homeAdapter != null) {
                homeAdapter.updateHeaderText(matches.get(0));
            }
        }
        // After the shortcut ordering screen returns OK, the header is rebuilt so it shows the new
        // shortcuts.
        if (requestCode == 1123 && resultCode == Activity.RESULT_OK) {
            if (homeAdapter != null) {
                homeAdapter.refreshHeader();
            }
        }

        // Show a full-screen ad after returning from the game, at most once per configured interval
        if(requestCode == 1009
                && !App.isPremium()
                && NativeAdManager.getInstance() != null
                && NativeAdManager.getInstance().getNativeAds() != null
                && System.currentTimeMillis() > lastAdShownTime + RemoteConfigManager.getInstance().getAdsTimeoutMinutesShowAgain() * 60 * 1000){
            // The result code is not checked, so any return from the game counts. For example,
            // with a 5-minute setting the interval is 5 × 60 × 1000 = 300000 ms, so an ad shows
            // only when now exceeds lastAdShownTime + 300000.
            FullScreenAdsActivity.start(getActivity());
            // Recording the launch time starts the next waiting interval.
            lastAdShownTime = System.currentTimeMillis();
        }
    }

    @Subscribe
    public void checkAdsView(AdsCheckEvent event) {
    }

    /**
     * Ads that arrive before the adapter exists are not kept here.
     */
    @Override
    public void onNativeAdsLoaded(List<NativeAd> nativeAds) {
        if (homeAdapter != null) {
            homeAdapter.setNativeAds(nativeAds);
        }
    }

    /**
     * A topic change reloads only the list, not the header as reloadData also does.
     */
    @Subscribe
    public void onChangeTopic(TopicChangedEvent event) {
        if (presenter != null) {
            ((ListPresenter) presenter).reloadList();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both registrations last until onDestroy, which outlives the view, so callbacks may
        // arrive while the view fields point at a destroyed layout.
        NativeAdManager.getInstance().addListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NativeAdManager.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * The adapter field survives view destruction, so its header is cleared here while the adapter
     * object is kept.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (homeAdapter != null) {
            homeAdapter.clearHeader();
        }
    }

    /**
     * Ignores events without a folder key and builds a VocabFolder from the key and name. The
     * folder's vocabulary opens in the full-screen container, and unlike onOpenListFolder there is
     * no isResumed check.
     */
    @Subscribe
    public void onFolderVocab(FolderVocabEvent event) {
        String folderKey = event.key;
        String folderName = event.name;
        if (TextUtils.isEmpty(folderKey)) {
            return;
        }
        VocabFolder vocabFolder = new VocabFolder();
        vocabFolder.setKey(folderKey);
        vocabFolder.setName(folderName);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right);
        transaction.add(R.id.container_all, VocabularyFragment.newInstance(vocabFolder), "ListVocabularyByFolderFragment");
        transaction.addToBackStack(null);
        transaction.commit();
    }


    /**
     * Opens the full blog list in the full-screen container, without an isResumed check.
     */
    @Subscribe
    public void openAllBlog(OpenAllBlogEvent event) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right);
        transaction.add(R.id.container_all, AllBlogFragment.newInstance(), "AllBlogFragment");
        transaction.addToBackStack(null);
        transaction.commit();
    }


    /**
     * Opens the vocabulary folder list in the full-screen container, but only while resumed.
     */
    @Subscribe
    public void onOpenListFolder(OpenListFolderEvent event) {
        if (isResumed()) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                    R.anim.enter_from_left, R.anim.exit_to_right);
            transaction.add(R.id.container_all, new FolderVocabularyFragment(), "VocabularyFolderFragment");
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here keeps the banner in line with the current maintenance mode each time the
        // fragment resumes.
        updateMaintenanceStatus();
        EventTracker.setNoStatusBarStyle(getActivity());
    }

    /**
     * The view lookups must come before addFlashSaleView and addActionBar, because both skip their
     * work while their container is null.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        appBarLayout = view.findViewById(R.id.appBar);
        maintenanceStatus = view.findViewById(R.id.maintance_status);
        flashSaleContainer = view.findViewById(R.id.flash_sale_view);
        actionBarContainer = view.findViewById(R.id.actionbar_layout);

        addFlashSaleView();
        addActionBar();

        // The listener is added on every view creation, with the fragment itself as the listener.
        App.getInstance().addMaintenanceListener(this);

    }


    /**
     * Copies the web entry's categories, id, title and cover into a non-audio NewsPaper and opens
     * its detail screen in the home tab container. Events with no web entry, or that arrive while
     * not resumed, are skipped.
     */
    @Subscribe
    public void onOpenNewsPaperScreen(OpenInAppWebEvent event) {
        Web web = event.web;
        if (web != null && isResumed()) {
            NewsPaper newsPaper = new NewsPaper();
            newsPaper.setAudioNews(false);
            newsPaper.setCategories(web.getCategories());
            newsPaper.setUniqueName(web.getId());
            newsPaper.setDisplayName(web.getTitle());
            newsPaper.setCover(web.getCover());
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                    R.anim.enter_from_left, R.anim.exit_to_right);
            transaction.add(R.id.tab_home_container, NewsPaperDetailFragment.newInstance(newsPaper), "BookContainerFragment");
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    /**
     * Builds a fragment by reflection from the class name in the event, using its no-argument
     * constructor, and tags the transaction with that name. Unknown class names are dropped
     * silently, while access and instantiation errors are printed.
     */
    @Subscribe
    public void openSeeMoreVideo(OpenScreenEvent event) {
        String className = event.className;
        if (isResumed() && !TextUtils.isEmpty(className)) {
            try {
                Class<?> clazz = Class.forName(className);
                Fragment fragment = (Fragment) clazz.newInstance();
                Bundle bundle = new Bundle();
                bundle.putInt("extra_container_id",
                        R.id.tab_home_container);
                fragment.setArguments(bundle);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                        R.anim.enter_from_left, R.anim.exit_to_right);
                transaction.add(R.id.tab_home_container, fragment, className);
                transaction.addToBackStack(null);
                transaction.commit();
            } catch (ClassNotFoundException e) {
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Once the base class has shown the error, the error header is looked up in the activity and
     * wired to this fragment, so its search and voice callbacks still reach this fragment.
     */
    @Override
    public void showError(String error) {
        super.showError(error);
        HomeHeaderViewForError homeHeaderViewForError = getActivity().findViewById(R.id.header_error);
        homeHeaderViewForError.setHomeHeaderCallback(this);
    }

    /**
     * Attaches the action bar widget from WidgetHolder; it does nothing until onViewCreated has
     * found the container.
     */
    @Override
    public void addActionBar() {
        if (actionBarContainer != null) {
            MainActionBarView view = WidgetHolder.getInstance().getWidget(getContext());
            actionBarContainer.addView(view);
        }
    }

    /**
     * Selects the item at the event's position in the base adapter, if the adapter exists.
     */
    @Subscribe
    public void removeItemWriterStatus(WriterStatusEvent event) {
        int pos = event.position;
        if (getAdapter() != null) {
            getAdapter().selectItem(pos);
        }
    }
}
