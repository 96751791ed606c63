/*
 * Builds the vocabulary home screen: a search box with delayed word suggestions, a grid of app
 * vocabulary packs, the user's downloaded packs read from Firebase Realtime Database, and a
 * teacher list. Pack and teacher data arrive through onDataLoaded, or from the remote-config JSON
 * fallback in showError, and are stored in allPacks. Downloaded packs arrive from a Firebase value
 * listener into downloadedPacks. Both paths end in refreshPackLists, which removes downloaded
 * packs and their child packs from the app packs and refills the grid. onViewCreated creates these
 * lists and adapters, so every load path depends on it having run first. Taps add detail fragments
 * to container_all on the back stack, handleBackPressed pops them, and EventBus sign-in and logout
 * events rerun the Firebase load.
 */
package com.evvotec.englisheveryday.features.vocabulary;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.ValueEventListener;
import com.evvotec.englisheveryday.RemoteConfigManager;
import com.evvotec.englisheveryday.base.ActionBarHost;
import com.evvotec.englisheveryday.base.FlashSaleHost;
import com.evvotec.englisheveryday.config.PromoPopupManager;
import com.evvotec.englisheveryday.fragments.ModelPresenter;
import com.evvotec.englisheveryday.fragments.RefreshBaseFragment;
import com.evvotec.englisheveryday.data.DataChangeListener;
import com.evvotec.englisheveryday.entities.Teacher;
import com.evvotec.englisheveryday.entities.VocabFolder;
import com.evvotec.englisheveryday.entities.VocabPack;
import com.evvotec.englisheveryday.entities.TeachersResponse;
import com.evvotec.englisheveryday.entities.WordMeaning;
import com.evvotec.englisheveryday.events.LogoutEvent;
import com.evvotec.englisheveryday.events.SignInSuccessEvent;
import com.evvotec.englisheveryday.features.brief.loaders.WordSearchLoader;
import com.evvotec.englisheveryday.features.dictionary.floatdict.WordSuggestionAdapter;
import com.evvotec.englisheveryday.features.history.HistoryActivity;
import com.evvotec.englisheveryday.features.main.MainActivity;
import com.evvotec.englisheveryday.features.main.WidgetHolder;
import com.evvotec.englisheveryday.features.vocabulary.adapter.TeacherAdapter;
import com.evvotec.englisheveryday.features.vocabulary.adapter.VocabPackListAdapter;
import com.evvotec.englisheveryday.features.vocabulary.data.remote.VocabOverviewRequest;
import com.evvotec.englisheveryday.features.vocabulary.data.remote.VocabPackRepository;
import com.evvotec.englisheveryday.features.vocabulary.data.remote.WordLoader;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.analytics.DialogHelper;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.utils.common.CommonUtils;
import com.evvotec.englisheveryday.utils.common.Logs;
import com.evvotec.englisheveryday.widgets.MainActionBarView;
import com.evvotec.englisheveryday.widgets.SaleOffView;
import com.evvotec.englisheveryday.widgets.WrapContentLinearLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import es.dmoral.toasty.Toasty;

public class VocabularyFragment2 extends RefreshBaseFragment<VocabOverviewRequest> implements FlashSaleHost, ActionBarHost {

    /**
     * Checked at the start of refreshPackLists; within the downloaded branch it is set true and
     * then back to false in the same call.
     */
    private boolean isSyncing = false;
    private AppCompatAutoCompleteTextView searchInput;
    private WordSuggestionAdapter suggestionAdapter;
    /**
     * The delayed suggestion lookup that has not run yet; each new keystroke cancels it before
     * scheduling a replacement, so only the last edit within 300 ms triggers a search.
     */
    private Runnable pendingSearch;
    /**
     * Trimmed text of the last query sent to suggestionProvider; showSuggestions uses it to drop
     * results whose first word no longer matches what was typed.
     */
    private String lastQuery;
    private View searchButton;
    /**
     * Bound to the main looper, so the delayed search runnables run on the UI thread and can touch
     * searchInput and the adapter directly.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private WordSearchLoader suggestionProvider;

    private VocabPackListAdapter appPacksAdapter;
    private VocabPackListAdapter downloadedAdapter;
    private TeacherAdapter teacherAdapter;

    private List<Teacher> teachers;
    /**
     * Packs read from Firebase by loadFirebasePacks; a pack may hold child packs in its
     * vocabularyCollections.
     */
    private List<VocabPack> downloadedPacks;
    /**
     * Every pack from the latest server or fallback response, before downloaded packs are removed.
     */
    private List<VocabPack> allPacks;
    /**
     * Packs shown in the home grid: at most columns × 3 of filteredPacks, e.g. 9 packs when
     * calculateColumnCount returns 3.
     */
    private List<VocabPack> visiblePacks;
    /**
     * All app packs not already downloaded; this full list, not the capped grid list, is what the
     * "see all" screen receives.
     */
    private List<VocabPack> filteredPacks;
    private View downloadedLayout;
    private View teacherLayout;
    private VocabPackViewModel viewModel;
    private FrameLayout flashSaleContainer;
    private FrameLayout actionBarLayout;
    private View badge;

    /**
     * Passing a null cursor empties the suggestion dropdown without building a new cursor.
     */
    private void clearSuggestions() {
        suggestionAdapter.changeCursor(null);
    }

    /**
     * Rebuilds filteredPacks and visiblePacks from allPacks, leaving out any pack whose id matches
     * a downloaded pack or one of its children, then notifies the grid adapter.
     */
    private void refreshPackLists() {

        if (isSyncing) {
            return;
        }

        // Filtering is only needed when both lists are non-empty; with no downloaded packs the
        // else branch copies allPacks unchanged.
        if (downloadedPacks != null && downloadedPacks.size() > 0 && allPacks != null && allPacks.size() > 0) { // have downloaded packs
            if (appPacksAdapter != null) {
                // Both lists are cleared and refilled in place, so repeated calls never leave
                // duplicates from an earlier pass.
                filteredPacks.clear();
                visiblePacks.clear();

                // Nested scan: for each app pack it walks every downloaded pack and its children,
                // costing about allPacks × (downloaded + children) id comparisons.
                for (VocabPack vocabPack : allPacks) { // duyet qua tung vocabs packs
                    boolean existed = false;
                    for (VocabPack downloadedPack : downloadedPacks) { // va tim trong danh sach downloaded packs xem co chua.
                        if (vocabPack.getId().equals(downloadedPack.getId())) { // co chua , bo qua
                            existed = true;
                            break;
                        }
                        // A downloaded pack can be a parent with children, so an app pack whose id
                        // equals any child id also counts as existing and is hidden from the grid.
                        if (downloadedPack.hasChildrens() && downloadedPack.getVocabularyCollections() != null) {
                            for (VocabPack children : downloadedPack.getVocabularyCollections()) {
                                if (vocabPack.getId().equals(children.getId())) { // co chua , bo qua
                                    existed = true;
                                    break;
                                }
                            }
                        }
                    }

                    if (!existed) { // neu chua
                        filteredPacks.add(vocabPack);
                        // The grid is capped at three rows; the column count is read again on each
                        // pass, so the cap follows the current screen width.
                        if (visiblePacks.size() < calculateColumnCount() * 3) {
                            visiblePacks.add(vocabPack);
                        }
                    }
                }
                isSyncing = true;
            }
            isSyncing = false;
        } else if (allPacks != null && allPacks.size() > 0) {
            filteredPacks.clear();
            visiblePacks.clear();
            filteredPacks.addAll(allPacks);

            for (VocabPack vocabPack : allPacks) {
                if (visiblePacks.size() < calculateColumnCount() * 3) {
                    visiblePacks.add(vocabPack);
                } else {
                    break;
                }
            }
        }
        // Runs on every path, including when allPacks is empty, so the grid always reflects the
        // lists as they now stand.
        if (appPacksAdapter != null) {
            appPacksAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Blank input is ignored; otherwise MainActivity may show a search ad first, and the word
     * search screen opens only when no ad was shown.
     */
    private void submitSearch(String word) {
        if (TextUtils.isEmpty(word)) return;

        // The cast assumes the host is MainActivity; a null activity (fragment detached) skips the
        // search entirely.
        if(getActivity() != null) {
            boolean showedAd = ((MainActivity) getActivity()).tryShowSearchAd();
            if (!showedAd) {
                HistoryActivity.startWordSearch(getContext(), word);
            }
        }
    }

    /**
     * Attaches a persistent value listener to the downloaded-info reference, so onDataChange fires
     * once with the current data and again on every later change; with no reference the downloaded
     * section is hidden.
     */
    private void loadFirebasePacks() {
        if (WordLoader.getDownloadedInfoRef() != null) {
            WordLoader.getDownloadedInfoRef().addValueEventListener(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Logs.log("AAAAAAAA", databaseError.getMessage());
                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    try {
                        // The list is cleared first so each snapshot fully replaces the previous
                        // one instead of appending to it.
                        downloadedPacks.clear();
                        // An empty or missing node means nothing is downloaded: the section is
                        // hidden and the adapter told the list is now empty.
                        if (!dataSnapshot.exists() || !dataSnapshot.hasChildren()) {
                            if (downloadedAdapter != null) {
                                if(downloadedPacks.size() == 0) {
                                    downloadedLayout.setVisibility(View.GONE);
                                }
                                downloadedAdapter.notifyDataSetChanged();
                            }
                        } else {
                            for (DataSnapshot packRef : dataSnapshot.getChildren()) {
                                try {
                                    // child exist tag 'vocabularyCollections'
                                    VocabPack vocabPack;
                                    // Parent packs that contain a vocabularyCollections node are
                                    // built field by field: only displayName, icon, id, vietName
                                    // and the child list are copied, and any other keys are
                                    // ignored.
                                    if(packRef.hasChild("vocabularyCollections")) {
                                        vocabPack = new VocabPack();
                                        for(DataSnapshot childCollecRef : packRef.getChildren()) {

                                            if(childCollecRef.getKey().equals("displayName")) {
                                                vocabPack.setDisplayName(childCollecRef.getValue(String.class));
                                            }
                                            if(childCollecRef.getKey().equals("icon")) {
                                                vocabPack.setIcon(childCollecRef.getValue(String.class));
                                            }
                                            if(childCollecRef.getKey().equals("id")) {
                                                vocabPack.setId(childCollecRef.getValue(String.class));
                                            }
                                            if(childCollecRef.getKey().equals("vietName")) {
                                                vocabPack.setVietName(childCollecRef.getValue(String.class));
                                            }
                                            if(childCollecRef.getKey().equals("vocabularyCollections")) {

                                                List<VocabPack> childrenCollections = new ArrayList<>();

                                                for(DataSnapshot child : childCollecRef.getChildren()) {
                                                    // Each child is mapped straight to VocabPack; a
                                                    // child that maps to null is still added to the
                                                    // list, and only non-null children are checked for
                                                    // the download counter.
                                                    VocabPack vocabPackChild = child.getValue(VocabPack.class);
                                                    if(vocabPackChild != null && vocabPackChild.isDownloaded() && !vocabPackChild.isBelongTeacher()) {
                                                        // Counts each downloaded child pack that does not
                                                        // belong to a teacher; the counter rises again every
                                                        // time the listener fires, since it is not reset
                                                        // here.
                                                        AppPreferences.getInstance().increaseNumDownloadVocab();
                                                    }
                                                    childrenCollections.add(vocabPackChild);
                                                }

                                                vocabPack.setVocabularyCollections(childrenCollections);
                                            }
                                        }
                                    } else {

                                        // Packs without children are mapped in one step through
                                        // the database's bean conversion.
                                        vocabPack = packRef.getValue(VocabPack.class);
                                        if(vocabPack != null && vocabPack.isDownloaded() && !vocabPack.isBelongTeacher()) {
                                            AppPreferences.getInstance().increaseNumDownloadVocab();
                                        }
                                    }

                                    downloadedPacks.add(vocabPack);
                                } catch (DatabaseException cancellationException) {
                                    Logs.log("AAAAAAAA", cancellationException.getMessage());
                                }

                            }

                            downloadedAdapter.notifyDataSetChanged();

                            // The section is shown only when at least one pack parsed, e.g. two
                            // snapshot children that both fail to convert still leave it hidden.
                            if(downloadedPacks.size() == 0) {
                                downloadedLayout.setVisibility(View.GONE);
                            } else {
                                downloadedLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (DatabaseException cancellationException) {
                        Logs.log("AAAAAAAA", cancellationException.getMessage());
                    }

                    // Runs after every snapshot, even after a caught failure, so the app grid
                    // always drops or restores packs to match the new downloaded list.
                    refreshPackLists();
                }
            });
        } else {
            if (downloadedLayout != null) {
                downloadedLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Results are shown only if the first word still contains lastQuery; e.g. results for "ca"
     * arriving after the user typed "do" are cleared instead of shown.
     */
    private void showSuggestions(List<WordMeaning> list) {
        if (list != null && list.size() > 0 && !list.get(0).getWord().contains(lastQuery)) {
            clearSuggestions();
        } else {

            // Builds an in-memory cursor with columns _id, title and mean; _id is the row index
            // 0..n-1, and "title" is the column bound to tv_title in onViewCreated.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "title", "mean"});
            for (int i = 0; i < list.size(); i++) {
                cursor.addRow(new Object[]{i, list.get(i).getWord(), list.get(i).getMean()});
            }

            suggestionAdapter.changeCursor(cursor);
        }
    }

    @Override
    public void showError(String message) {
        super.showError(message);
        showData();

        String respData = RemoteConfigManager.getInstance().getVocabData();
        TeachersResponse response = new Gson().fromJson(respData, TeachersResponse.class);
        List<VocabPack> defaultPacks = response.getData().getVocabPacks();
        // allPacks is only replaced when the fallback holds at least one pack, so an empty
        // fallback keeps whatever was shown before.
        if (defaultPacks != null && defaultPacks.size() > 0) {
            allPacks.clear();
            allPacks.addAll(defaultPacks);
            refreshPackLists();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vocabulary_container;
    }


    /**
     * Adds the shared action bar widget from WidgetHolder into this screen's container; it runs
     * only once the container has been looked up in onViewCreated.
     */
    @Override
    public void addActionBar() {
        if (actionBarLayout != null) {
            MainActionBarView actionBar = WidgetHolder.getInstance().getWidget(getContext());
            actionBarLayout.addView(actionBar);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 100 matches the sign-in intent started from the saved-vocabulary button;
        // only a successful result shows the toast.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            Toast toast = Toasty.success(getActivity(), R.string.sign_in_done, Toast.LENGTH_SHORT, true);
            toast.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ViewModel is scoped to the host activity, so the "see all" screen added in that
        // activity can obtain the same instance and read the packs set here.
        viewModel = ViewModelProviders.of(requireActivity()).get(VocabPackViewModel.class);
        // Registered in onCreate and unregistered in onDestroy, so sign-in and logout events reach
        // this fragment for its whole lifetime, even while its view is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onLogoutEvent(LogoutEvent logout) {
        // Acts only when the view exists; it hides the downloaded section at once and reloads, and
        // the listener shows it again if data comes back.
        if (downloadedLayout != null) {
            downloadedLayout.setVisibility(View.GONE);
            loadFirebasePacks();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The new-word badge is reread from preferences on each resume, so a flag cleared or set
        // on another screen shows up here when the user returns.
        if (AppPreferences.getInstance().hasNewWord()) {
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onSignInSuccessEvent(SignInSuccessEvent es) {
        loadFirebasePacks();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchInput = view.findViewById(R.id.edt_search_vocab);
        searchButton = view.findViewById(R.id.btn_search);
        badge = view.findViewById(R.id.badge);

        teacherLayout = view.findViewById(R.id.teacher_layout);
        downloadedLayout = view.findViewById(R.id.downloaded_layout);

        actionBarLayout = view.findViewById(R.id.actionbar_layout);
        flashSaleContainer = view.findViewById(R.id.flash_sale_view);

        // Passes all non-downloaded packs (filteredPacks, not the capped visiblePacks) through the
        // shared ViewModel before opening the full list.
        view.findViewById(R.id.btn_see_all_vocab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.setPacks(filteredPacks);
                // Committing is skipped unless the fragment is resumed, since committing after the
                // state has been saved throws.
                if (getFragmentManager() != null && isResumed()) {
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                    ft.add(R.id.container_all, new SeeAllVocabPackFragment(), "SeeAllVocabPackFragment");
                    ft.addToBackStack(null);
                    ft.commit();
                }
            }
        });

        view.findViewById(R.id.btn_saved_voca).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Saved vocabulary needs an account: signed-in users have the new-word badge
                // cleared everywhere and the folder screen opened, while others get a toast and
                // the sign-in flow with request code 100.
                if(AuthHelper.isSignedIn()) {

                    if(getActivity() != null && getActivity() instanceof MainActivity) {
                        ((MainActivity)getActivity()).hideNotificationBadge();
                    }
                    AppPreferences.getInstance().setHasNewWord(false);
                    if (badge != null) {
                        badge.setVisibility(View.GONE);
                    }

                    if (getFragmentManager() != null && isResumed()) {
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                        ft.add(R.id.container_all, new FolderVocabularyFragment(), "VocabularyFolderFragment");
                        ft.addToBackStack(null);
                        ft.commit();
                    }
                } else {
                    Toast toast = Toasty.info(getContext(), R.string.sign_in_to_view, Toast.LENGTH_LONG, true);
                    toast.show();
                    startActivityForResult(AuthHelper.buildSignInIntent(), 100);
                }
            }
        });

        view.findViewById(R.id.btn_history_word).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getFragmentManager() != null && isResumed()) {
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                    ft.add(R.id.container_all, WordHistoryFragment.newInstance(), "HistoryWordFragment");
                    ft.addToBackStack(null);
                    ft.commit();
                }
            }
        });

        // These lists must exist before the adapters below are built and before loadFirebasePacks
        // or onDataLoaded call refreshPackLists, which clears and fills them in place.
        filteredPacks = new ArrayList<>();
        visiblePacks = new ArrayList<>();
        downloadedPacks = new ArrayList<>();
        allPacks = new ArrayList<>();
        teachers = new ArrayList<>();

        RecyclerView appPacksList = view.findViewById(R.id.app_packs_list);
        appPacksList.setItemAnimator(null);
        // The grid column count is the same value refreshPackLists uses for its three-row cap.
        appPacksList.setLayoutManager(new GridLayoutManager(getContext(), calculateColumnCount()));
        appPacksAdapter = new VocabPackListAdapter(
                visiblePacks,
                false,
                false,
                new VocabPackListAdapter.VocabPackActionListener() {
                    @Override
                    public void onPackClick(VocabPack pack) {
                        // Parent packs open the child pack list; single packs are wrapped in a
                        // VocabFolder keyed by pack id and open the word list preview.
                        if (pack.hasChildrens()) {

                            if (getFragmentManager() != null && isResumed()) {
                                FragmentTransaction ft = getFragmentManager().beginTransaction();
                                ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                                ft.add(R.id.container_all, VocabPackChildFragment.newInstance(pack), "ListVocabPackFragment");
                                ft.addToBackStack(null);
                                ft.commit();
                            }

                        } else {

                            VocabFolder vocabFolder = new VocabFolder();
                            vocabFolder.setKey(pack.getId());
                            vocabFolder.setName(pack.getDisplayName());
                            vocabFolder.setBelongTeacher(pack.isBelongTeacher());

                            if (getFragmentManager() != null && isResumed()) {
                                FragmentTransaction ft = getFragmentManager().beginTransaction();
                                ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                                ft.add(R.id.container_all, VocabularyListFragment.newInstance(vocabFolder), "ListVocabularyPreviewFragment");
                                ft.addToBackStack(null);
                                ft.commit();
                            }
                        }
                    }

                    // App packs are not deletable from this grid, so delete clicks are ignored.
                    @Override
                    public void onDeleteClick(VocabPack vocabFolder, boolean isDownloaded) {
                    }
                });
        appPacksList.setAdapter(appPacksAdapter);

        RecyclerView downloadedList = view.findViewById(R.id.downloaded_list);
        downloadedList.setItemAnimator(null);
        downloadedList.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        downloadedAdapter = new VocabPackListAdapter(downloadedPacks, true, false, new VocabPackListAdapter.VocabPackActionListener() {
            @Override
            public void onPackClick(VocabPack pack) {
                if (getFragmentManager() != null && isResumed()) {

                    // Here a pack with a non-null child list is also treated as a parent, since
                    // packs built from Firebase with vocabularyCollections receive their children
                    // that way.
                    if (pack.hasChildrens() || pack.getVocabularyCollections() != null) {
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                        ft.add(R.id.container_all, VocabPackChildFragment.newInstance(pack), "ListVocabularyPreviewFragment");
                        ft.addToBackStack(null);
                        ft.commit();
                    } else {
                        // Downloaded leaf packs carry their parent id and downloaded flag into the
                        // folder, unlike app packs, which carry the teacher flag instead.
                        VocabFolder vocabFolder = new VocabFolder();
                        vocabFolder.setKey(pack.getId());
                        vocabFolder.setParentFolderID(pack.getParentId());
                        vocabFolder.setName(pack.getDisplayName());
                        vocabFolder.setDownloaded(pack.isDownloaded());
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                        ft.add(R.id.container_all, VocabularyFragment.newInstance(vocabFolder), "ListVocabularyPreviewFragment");
                        ft.addToBackStack(null);
                        ft.commit();
                    }
                }
            }

            @Override
            public void onDeleteClick(VocabPack vocabPack, boolean isLastDownload) {
                // Deletes only after the user confirms; when the removed pack was the last
                // download, the section is hidden at once and the grid refreshed.
                DialogHelper.showDeleteConfirmDialog(getContext(), R.string.sure_to_delete_bookmark, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new VocabPackRepository().removePack(vocabPack);
                        if(isLastDownload) {
                            downloadedLayout.setVisibility(View.GONE);
                            refreshPackLists();
                        }
                    }
                });

            }
        });

        downloadedList.setAdapter(downloadedAdapter);

        RecyclerView teacherList = view.findViewById(R.id.teacher_list);
        teacherList.setItemAnimator(null);
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        teacherList.setLayoutManager(layoutManager);
        // Selecting a teacher opens that teacher's detail screen; the contribute action opens
        // messaging through EventTracker.
        teacherAdapter = new TeacherAdapter(teachers, new TeacherAdapter.TeacherClickListener() {
            @Override
            public void onTeacherSelected(Teacher teacher) {
                if (getFragmentManager() != null && isResumed()) {
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                    ft.add(R.id.container_all, TeacherDetailFragment.newInstance(teacher), "TeacherDetailFragment");
                    ft.addToBackStack(null);
                    ft.commit();
                }
            }

            @Override
            public void onContributeClicked() {
                EventTracker.openMessenger(getActivity(), "YOUR_PAGE_ID");
            }
        });

        teacherList.setAdapter(teacherAdapter);

        String[] from = {"title"};
        int[] to = {R.id.tv_title};

        // The suggestion adapter starts with no cursor; showSuggestions supplies one and
        // clearSuggestions removes it.
        suggestionAdapter = new WordSuggestionAdapter(
                getContext(),
                R.layout.item_dict_suggetion,
                null, from, to, 2,
                new WordSuggestionAdapter.WordClickListener() {
                    @Override
                    public void onWordClick(String word) {
                        // clean suggestion if user choose one
                        clearSuggestions();
                        searchInput.dismissDropDown();

                        submitSearch(word);
                    }
                });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int before, int after, int count) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {

                // Debounce: typing "cat" quickly schedules three runnables, but each keystroke
                // removes the previous one, so only the "cat" lookup runs, 300 ms after the last
                // key.
                if (pendingSearch != null) {
                    handler.removeCallbacks(pendingSearch);
                }

                pendingSearch = new Runnable() {
                    @Override
                    public void run() {

                        // Compares the untrimmed text with the trimmed lastQuery, so a repeat of
                        // the same text is skipped, while text that differs only by surrounding
                        // spaces sets lastQuery again.
                        if (text.toString().equals(lastQuery)) return;

                        lastQuery = text.toString().trim();

                        // Empty or whitespace-only text clears the suggestions instead of
                        // searching; the untrimmed text is what gets passed to the search.
                        if (suggestionProvider != null && !TextUtils.isEmpty(lastQuery)) {
                            suggestionProvider.search(text.toString());
                        } else {
                            clearSuggestions();
                        }
                    }
                };
                handler.postDelayed(pendingSearch, 300);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        searchInput.setAdapter(suggestionAdapter);
        // Threshold 1 lets the dropdown show after a single typed character.
        searchInput.setThreshold(1);
        // Width is the screen width minus a side margin on each side; see getDropdownWidth.
        searchInput.setDropDownWidth(getDropdownWidth());
        searchInput.setDropDownVerticalOffset(10);
        searchInput.setDropDownBackgroundDrawable(getResources().getDrawable(R.drawable.bg_dropdown_search));

        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus clears the suggestions so the dropdown does not keep old results.
                if (!hasFocus) {
                    clearSuggestions();
                }
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action submits; every editor action returns true, so
                // each one is marked as handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    clearSuggestions();
                    searchInput.dismissDropDown();

                    submitSearch(searchInput.getText().toString().trim());
                }
                return true;
            }
        });

        suggestionProvider = new WordSearchLoader();
        // Each result update from the loader is pushed to showSuggestions; a null result list is
        // ignored here.
        suggestionProvider.addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                if (suggestionProvider.getResults() != null) {
                    showSuggestions(suggestionProvider.getResults());
                }
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank input does nothing; otherwise the dropdown and keyboard are hidden before
                // searching with the trimmed text.
                if (!TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                    searchInput.dismissDropDown();
                    CommonUtils.hideKeyboard(getActivity());
                    submitSearch(searchInput.getText().toString().trim());
                }
            }
        });

        // The action bar and sale banner are added after their containers were looked up above,
        // and the Firebase load starts last, once lists and adapters exist.
        addActionBar();
        addFlashSaleView();
        loadFirebasePacks();
    }

    @Override
    public void onDataLoaded(VocabOverviewRequest request) {
        super.onDataLoaded(request);
        // Pack and teacher sections each update only when their own list is non-empty; an empty
        // pack list keeps the grid as it was, while an empty teacher list hides the teacher
        // section.
        if (request != null && request.getResult2() != null && request.getResult2().getData() != null) {

            List<VocabPack> packs = request.getResult2().getData().getVocabPacks();
            if (packs != null && packs.size() > 0) {
                allPacks.clear();
                allPacks.addAll(packs);
                refreshPackLists();
            }

            List<Teacher> teacherList = request.getResult2().getData().getTeachers();
            if (teacherList != null && teacherList.size() > 0) {
                teacherLayout.setVisibility(View.VISIBLE);
                teachers.clear();
                teachers.addAll(teacherList);
                teacherAdapter.notifyDataSetChanged();
            } else {
                teacherLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Full physical screen width in pixels minus the base margin on both sides, e.g. 1080 − 2 × 48
     * = 984 px.
     */
    protected int getDropdownWidth() {
        Resources systemResources = Resources.getSystem();
        int width = systemResources.getDisplayMetrics().widthPixels;
        width -= 2 * getResources().getDimension(R.dimen.margin_safe_base);
        return width;
    }

    /**
     * Pops one added detail screen and returns true; false means nothing is stacked and the caller
     * should handle the back press itself.
     */
    public boolean handleBackPressed() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return true;
        }

        return false;
    }

    @Override
    public void addFlashSaleView() {
        if (flashSaleContainer != null) {
            SaleOffView popupView = PromoPopupManager.getInstance().getPopupView(getContext());
            flashSaleContainer.addView(popupView);
        }
    }

    @Override
    public ModelPresenter<VocabOverviewRequest> createPresenter() {
        return new VocabularyLoader(getContext(), this);
    }

    /**
     * Fits as many pack tiles as the screen width allows, e.g. 1080 px at density 3 is 360 dp;
     * with a 100 dp tile and 16 dp spacing, 360 / 116 = 3.1, truncated to 3 columns.
     */
    protected int calculateColumnCount() {
        // Resources are only safe to read while attached, so 2 columns are returned before
        // attachment or after detachment.
        if (!isAdded() || isDetached()) return 2;

        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        float density = getResources().getDisplayMetrics().density;
        // screen width in dp divided by item size plus spacing in dp
        float photoSize = getResources().getDimension(R.dimen.size_image_vocab_pack) / density;
        float padding = getResources().getDimension(R.dimen.margin_safe_base) / density;

        // The cast truncates rather than rounds, so a partial tile never adds a column.
        return (int) (displayMetrics.widthPixels / density / (photoSize + padding));
    }
}
