/*
 * Shows the words of one vocabulary folder as a searchable, sortable list, and turns EventBus
 * events from the list rows into edits, deletions, favorite changes, speech and translation
 * lookups. The folder and the all-downloaded flag come from the arguments or the saved state in
 * onCreate, before the base class runs, and they then decide how the presenter loads, how
 * deletions are stored and which words stay after an edit. Looked-up text is translated in a
 * draggable box: the word service is tried first, and on failure the paragraph service is used,
 * with MainActivity.lastSyncTime shared to skip the word service for half an hour afterwards. The
 * fragment registers on EventBus and with NativeAdManager in onCreate and unregisters from both in
 * onDestroy. The flash-card and practice buttons publish the adapter's current words to an
 * activity-scoped view model before adding the next screen.
 */
package com.evvotec.englisheveryday.features.vocabulary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.app4english.learnenglishwithnews.R;
import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.ads.BannerAdManager;
import com.evvotec.englisheveryday.ads.NativeAdManager;
import com.evvotec.englisheveryday.fragments.ListFragment;
import com.evvotec.englisheveryday.fragments.ListPresenter;
import com.evvotec.englisheveryday.translate.api.GoogleTranslateApiService;
import com.evvotec.englisheveryday.translate.api.TranslationApiService;
import com.evvotec.englisheveryday.data.DataChangeListener;
import com.evvotec.englisheveryday.data.ErrorListener;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.ParagraphTranslationResponse;
import com.evvotec.englisheveryday.entities.TranslateResponse;
import com.evvotec.englisheveryday.entities.VocabFolder;
import com.evvotec.englisheveryday.entities.Word;
import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.error.WrappedException;
import com.evvotec.englisheveryday.events.PlayWordAudioEvent;
import com.evvotec.englisheveryday.events.ShowWordDetailEvent;
import com.evvotec.englisheveryday.events.SpeakWordEvent;
import com.evvotec.englisheveryday.events.TranslationEvent;
import com.evvotec.englisheveryday.model.vocab.SelectableWord;
import com.evvotec.englisheveryday.model.vocab.VocabPlaceholder;
import com.evvotec.englisheveryday.model.vocab.WordHolder;
import com.evvotec.englisheveryday.model.vocab.WordWrapper;
import com.evvotec.englisheveryday.features.listenandspeak.ListenAndSpeakActivity;
import com.evvotec.englisheveryday.features.main.MainActivity;
import com.evvotec.englisheveryday.features.main.TtsManager;
import com.evvotec.englisheveryday.features.save.SavingWordActivity;
import com.evvotec.englisheveryday.features.save.remote.VocabSyncManager;
import com.evvotec.englisheveryday.features.vocabulary.adapter.WordAdapter;
import com.evvotec.englisheveryday.features.vocabulary.data.remote.VocabFolderRepository;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.analytics.DialogHelper;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.analytics.LanguageRepository;
import com.evvotec.englisheveryday.base.NativeAdListener;
import com.evvotec.englisheveryday.base.Reloadable;
import com.evvotec.englisheveryday.recycler.DataAdapter;
import com.evvotec.englisheveryday.utils.common.ErrorMessages;
import com.evvotec.englisheveryday.view.DragTouchListener;
import com.evvotec.englisheveryday.widgets.DebouncedClickListener;
import com.evvotec.englisheveryday.widgets.RecyclerViewHeader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for favorite-count changes from the adapter to drive the marked/all filter, handles
 * header and translation-box clicks through one onClick switch, and receives native ads to hand to
 * the adapter.
 */
public class VocabularyFragment extends ListFragment implements Reloadable,
        WordAdapter.FavoriteCountListener, View.OnClickListener,
        NativeAdListener {

    private View emptyView;
    private View translationBox;
    private TextView translationView;
    private TextView languageView;
    private TextView tipView;

    private WordAdapter adapter;
    private RadioGroup filterGroup;
    private RadioButton markedButton;
    private RadioButton allButton;
    private FrameLayout adContainer;
    private TextView sortButton;

    /**
     * Word translator tried first for each lookup; its error listener falls back to
     * translationSource for the same query.
     */
    private GoogleTranslateApiService wordSource;
    /**
     * Paragraph translator, used directly during the half-hour window after a word-service
     * failure, or as the fallback after one.
     */
    private TranslationApiService translationSource;
    /**
     * The pending calls are kept so that a new lookup, the close button or onDestroy can cancel
     * them.
     */
    private retrofit2.Call<TranslateResponse> wordCall;
    private retrofit2.Call<ParagraphTranslationResponse> translationCall;

    /**
     * True only when the fragment was built by newAllDownloadedInstance or restored with that
     * flag; it changes which words survive an edit in onActivityResult and which key a deletion is
     * saved under.
     */
    private boolean allDownloaded;
    /**
     * Starts as true, matching the sort-by-time label; showSortDialog sets it from the chosen
     * index.
     */
    private boolean sortByTime = true;

    private VocabFolder folder;

    /**
     * Last text sent for translation; the word-service error listener reuses it to retry with the
     * paragraph service.
     */
    private String query = "";
    /**
     * Snapshot of the adapter's words taken when a flash-card or practice screen is opened, then
     * published to the view model.
     */
    private ArrayList<Word> words;
    /**
     * Kept so that picking a new language in showLanguagePicker can translate the same text again.
     */
    private TranslationEvent lookupResult;

    private WordListViewModel viewModel;
    private TextView titleView;

    private WordListController listPresenter;

    /**
     * The key named "extra_folder_id" carries the whole folder parcelable, not an id; onCreate and
     * onSaveInstanceState use the same two keys.
     */
    public static VocabularyFragment newInstance(VocabFolder folder) {
        Bundle args = new Bundle();
        args.putParcelable("extra_folder_id", folder);
        args.putBoolean("extra_is_all_downloaded", false);

        VocabularyFragment fragment = new VocabularyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as newInstance, except the all-downloaded flag is stored as true.
     */
    public static VocabularyFragment newAllDownloadedInstance(VocabFolder folder) {
        Bundle args = new Bundle();
        args.putParcelable("extra_folder_id", folder);
        args.putBoolean("extra_is_all_downloaded", true);

        VocabularyFragment fragment = new VocabularyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each tap stores the chosen code as the manual primary language, updates the language label
     * and re-runs the last lookup; loadTranslation returns at once if nothing was looked up yet.
     */
    private void showLanguagePicker() {
        final String currentPrimaryLanguage = AppPreferences.getInstance().getPrimaryLanguage();
        final List<String> languageCodes = LanguageRepository.getInstance(FacebookSdk.getApplicationContext()).getLanguageCodes();
        final List<String> languageNames = LanguageRepository.getInstance(FacebookSdk.getApplicationContext()).getLanguageNames();
        // Codes and names are read at the same index, so the two lists pair by position; a current
        // language not in the list preselects the first entry.
        int index = languageCodes.indexOf(currentPrimaryLanguage);
        if (index == -1) index = 0;

        com.afollestad.materialdialogs.MaterialDialog.Builder builder = new com.afollestad.materialdialogs.MaterialDialog.Builder(getContext());
        builder.title(R.string.select_your_language);
        builder.items(languageNames);
        builder.alwaysCallSingleChoiceCallback();
        builder.itemsCallbackSingleChoice(index, new com.afollestad.materialdialogs.MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(com.afollestad.materialdialogs.MaterialDialog dialog, View itemView, int which, CharSequence text) {
                AppPreferences.getInstance().setManualPrimaryLanguage(languageCodes.get(which));
                languageView.setText(languageNames.get(which));
                loadTranslation(lookupResult);
                return false;
            }
        });

        builder.show();
    }

    /**
     * The list has two entries: index 0 sorts by time and index 1 sorts alphabetically.
     */
    private void showSortDialog() {
        List<String> objects = new ArrayList<>();
        objects.add(getString(R.string.btn_sort_by_time));
        objects.add(getString(R.string.btn_sort_by_alpha));

        com.afollestad.materialdialogs.MaterialDialog.Builder builder = new com.afollestad.materialdialogs.MaterialDialog.Builder(getContext());
        builder.title(R.string.sort_word_title);
        builder.items(objects);
        builder.itemsCallback(new com.afollestad.materialdialogs.MaterialDialog.ListCallback() {
            @Override
            public void onSelection(com.afollestad.materialdialogs.MaterialDialog dialog, View itemView, int which, CharSequence text) {
                // Any index other than 0 selects alphabetical order; the label and the adapter
                // order are updated together.
                sortByTime = which == 0;
                sortButton.setText(sortByTime ? R.string.btn_sort_by_time : R.string.btn_sort_by_alpha);
                if (adapter != null) {
                    adapter.sortWords(sortByTime);
                }
            }
        });
        builder.show();
    }

    /**
     * Shows the box with a loading text, cancels any pending call and starts exactly one new call
     * on whichever service the failure window allows.
     */
    private void loadTranslation(TranslationEvent result) {
        // Null or empty text returns before any state or view changes, so the box and any pending
        // call stay as they are.
        if (result == null || TextUtils.isEmpty(result.text)) return;
        lookupResult = result;
        query = result.text;
        translationBox.setVisibility(View.VISIBLE);
        translationView.setText(R.string.loading);
        // Both calls are cancelled before starting a new one, so only the latest query has a call
        // pending.
        if (wordCall != null) {
            wordCall.cancel();
        }
        if (translationCall != null) {
            translationCall.cancel();
        }
        // Within half an hour of a failed word lookup, go straight to the paragraph service
        if (MainActivity.lastSyncTime == 0 ||
                System.currentTimeMillis() - MainActivity.lastSyncTime >= 1800000L) {
            // Clearing the stamp lets the next word-service failure record a fresh time. Example:
            // a failure stamped at T, then a lookup at T+10 min gives 600000 < 1800000 and uses
            // the paragraph service; a lookup at T+31 min goes back to the word service and resets
            // the stamp.
            MainActivity.lastSyncTime = 0;
            wordCall = wordSource.translate(query);
        } else {
            translationCall = translationSource.translateParagraph(query);
        }
    }

    @Override
    public ListPresenter createPresenter() {
        // Depends on folder and allDownloaded, which onCreate sets before calling super.onCreate.
        listPresenter = new WordListController(getContext(), allDownloaded, folder, this);
        return listPresenter;
    }

    @Override
    protected int getBlankLayoutId() {
        return R.layout.vocabulary_blank_layout;
    }

    @Override
    public void onNativeAdsLoaded(List<NativeAd> nativeAds) {
        // Ads arriving before createAdapter has run are ignored.
        if (adapter != null) {
            adapter.setNativeAds(nativeAds);
        }
    }

    @Override
    public void onFavoriteCountChanged(int total) {
        if(total > 0) {
            filterGroup.setVisibility(View.VISIBLE);
            markedButton.setText(String.format(getString(R.string.num_word_marked), total));
        } else {
            // Checking the all button before hiding the group fires the group's checked-change
            // listener, which calls setShowAll(true) on the adapter.
            allButton.setChecked(true);
            filterGroup.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_vocabulary;
    }

    @Override
    protected boolean shouldDisableAnimations() {
        return false;
    }

    @Override
    protected boolean shouldLoadOnCreate() {
        return false;
    }

    @Override
    public void showData() {
        super.showData();
        // The tip is shown with the data until the user taps it, which stores the dismissal in
        // AppPreferences.
        if(!AppPreferences.getInstance().isClosedTipClickWordVocab()) {
            tipView.setVisibility(View.VISIBLE);
        }
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void hideProgress() {
        // Shows the empty message; this is also the end state after the last word is removed or
        // when no user is signed in.
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    protected DataAdapter createAdapter(PagedListDataSource<?> dataSource) {
        // The adapter is kept in a field because the filter, sort, events and practice buttons all
        // work on it directly.
        adapter = new WordAdapter(getContext(), dataSource, false, this);
        return adapter;
    }

    @Override
    public void reload() {
        // A banner is added to the container only when the app is not ad-free and the fragment is
        // still attached, is not being removed and has its view bound.
        if (!App.isAdFree() && !isDetached() && !isRemoving() && adContainer != null) {
            if (App.isAdFree()) {
                return;
            }
            AdView adView = BannerAdManager.getInstance().loadBannerAd(getActivity(), "");
            adContainer.addView(adView);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 matches the one passed to SavingWordActivity in onEditWordEvent.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // With RESULT_OK the Intent is read directly, so the editor must return one.
            Word word = data.getParcelableExtra("extra_word");
            boolean needRemove = data.getBooleanExtra("extra_need_remove", false);
            if (word != null && adapter != null) {
                // The word is updated in place when it still belongs to this folder, or in
                // all-downloaded mode unless the editor asked for removal; otherwise it is
                // removed. Example: in normal mode a word moved to another folder is removed from
                // this list.
                if (word.getFolderId().equals(folder.getKey()) || (allDownloaded && !needRemove)) {
                    adapter.updateWord(word);
                } else {
                    adapter.removeWord(word.getId(), word.isFavorited());
                }
                // When the last word leaves the list, the empty message is shown.
                if(adapter.getItemCount() == 0) {
                    hideProgress();
                }
            }
        }
    }

    @Subscribe
    public void onAddWordEvent(VocabPlaceholder event) {
        // A newly added word makes the presenter reload the whole list.
        if(presenter != null) {
            ((ListPresenter) presenter).reloadList();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ab_left:
                // The back stack is changed only while the fragment is resumed and attached to a
                // fragment manager.
                if(getFragmentManager() != null && isResumed()) {
                    getFragmentManager().popBackStackImmediate();
                }
                break;
            case R.id.language:
                showLanguagePicker();
                break;
            case com.facebook.R.id.info:
                DialogHelper.showCustomNoticeDialog(getContext(), R.string.info, getString(R.string.drag_to_move_not_vietnamese), R.string.ok, null);
                break;
            case R.id.close:
                // Closing cancels both pending calls before hiding the box.
                if (wordCall != null) {
                    wordCall.cancel();
                }
                if (translationCall != null) {
                    translationCall.cancel();
                }
                if (translationBox != null) {
                    translationBox.setVisibility(View.GONE);
                }
                break;
            case R.id.export_file:
                EventTracker.logEvent("vocab_open_export");
                // The export screen is added over container_all and put on the back stack, so back
                // returns to this list.
                if(getFragmentManager() != null && isResumed()) {
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                    fragmentTransaction.add(R.id.container_all, ExportWordFragment.newInstance(folder), "ExportWordFragment");
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Bundle argument;
        // Saved state wins over the arguments, so a recreated fragment keeps the folder and flag
        // it had; when a bundle is present it must hold the folder, because setAllDownloadedMode
        // is called on it.
        if (savedInstanceState != null) {
            argument = savedInstanceState;
        } else {
            argument = getArguments();
        }
        if (argument != null) {
            folder = argument.getParcelable("extra_folder_id");
            allDownloaded = argument.getBoolean("extra_is_all_downloaded");
            folder.setAllDownloadedMode(allDownloaded);
        }
        // The fields are set before the base onCreate runs.
        super.onCreate(savedInstanceState);

        NativeAdManager.getInstance().addListener(VocabularyFragment.this);
        // The view model is scoped to the activity, so the flash-card and learning fragments added
        // to the same activity can read the words published here.
        viewModel = ViewModelProviders.of(requireActivity()).get(WordListViewModel.class);

        // Every subscriber method below receives events from this point until onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onDeleteWordEvent(final WordHolder event) {
        final Word target = event.word;

        DialogHelper.showDeleteConfirmDialog(getContext(), R.string.sure_to_delete_word, new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if (folder.isDownloaded()) {
                    Word word = new Word();
                    word.setDeleted(true);
                    word.setId(target.getId());
                    word.setFolderId(target.getFolderId());
                    VocabSyncManager syncManager;
                    String key;
                    if (allDownloaded) {
                        syncManager = new VocabSyncManager();

                        // In all-downloaded mode the key is the parent folder id, or the folder's
                        // own key when that is empty; in normal mode it is always the parent
                        // folder id.
                        if (TextUtils.isEmpty(folder.getParentFolderID())) {
                            key = folder.getKey();
                        } else {
                            key = folder.getParentFolderID();
                        }
                    } else {
                        syncManager = new VocabSyncManager();
                        key = folder.getParentFolderID();
                    }
                    syncManager.saveDownloadedWord(word, key, target.getFolderId());
                } else {
                    VocabFolderRepository vocabFolderRepository = new VocabFolderRepository();
                    vocabFolderRepository.removeFolderEntry(target.getId(), folder.getKey(), true);
                }
                if (adapter != null) {
                    adapter.removeWord(target.getId(), target.isFavorited());
                    // The empty message appears when the adapter is now empty or was never
                    // created.
                    if(adapter.getItemCount() != 0) {
                        return;
                    }
                }
                hideProgress();
            }
        });
    }

    @Override
    public void onDestroy() {
        if (wordCall != null) {
            wordCall.cancel();
        }
        if (translationCall != null) {
            translationCall.cancel();
        }
        if (wordSource != null) {
            wordSource.clearListeners();
        }
        if (translationSource != null) {
            translationSource.clearListeners();
        }
        words = null;
        if (adapter != null) {
            adapter.detach();
        }
        NativeAdManager.getInstance().removeListener(this);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEditWordEvent(WordWrapper event) {
        final Word target = event.word;
        if(target != null) {
            // Opens the editor with request code 100, whose result onActivityResult handles.
            SavingWordActivity.startFromFragment(this, 100, target, folder);
        }
    }

    @Subscribe
    public void onFavoriteWordEvent(SelectableWord event) {
        final Word target = event.word;
        final boolean isUpdateHolder = event.selected;

        adapter.updateFavorite(target);
        if (isUpdateHolder) {
            adapter.refresh();
        }

        VocabSyncManager manager = new VocabSyncManager();
        manager.updateFavorited(target, folder);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The language label is refreshed on every resume, so a change made in the picker or
        // elsewhere shows up.
        String currentLanguage = AppPreferences.getInstance().getPrimaryLanguage();
        String fullName = LanguageRepository.getInstance(FacebookSdk.getApplicationContext()).getLanguageMap().get(currentLanguage);
        languageView.setText(fullName);
        // The presenter is started at most until it reports loaded; without a signed-in user the
        // empty message is shown instead.
        if (presenter != null && !((ListPresenter) presenter).isLoaded()) {
            if (AuthHelper.isSignedIn()) {
                presenter.start();
            } else {
                hideProgress();
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same keys onCreate reads back.
        outState.putParcelable("extra_folder_id", folder);
        outState.putBoolean("extra_is_all_downloaded", allDownloaded);
    }

    @Subscribe
    public void onSpeakEvent(PlayWordAudioEvent event) {
        final String word = event.word;
        // The event's flag picks the UK or US voice for the same word text.
        if(event.isUk) {
            TtsManager.getInstance().speakUk(word);
        } else {
            TtsManager.getInstance().speakUs(word);
        }
    }

    @Subscribe
    public void onSpeakEvent(SpeakWordEvent event) {
        final Word target = event.word;
        // MainActivity gets the first chance to use the tap for an ad; if it does, no speaking
        // screen opens.
        if (getActivity() instanceof MainActivity && ((MainActivity) getActivity()).trySpeakAd()) {
            return;
        }
        // If either phonetic is empty, the screen opens with only the word text and an empty
        // phonetic; otherwise it gets the whole word.
        if (TextUtils.isEmpty(target.getUkPhonetics()) ||
                TextUtils.isEmpty(target.getUsPhonetics())) {
            ListenAndSpeakActivity.startWithPhonetic(getContext(), target.getWord(), "");
        } else {
            ListenAndSpeakActivity.startWithWord(getContext(), target);
        }
    }

    @Subscribe
    public void onTranslationEvent(TranslationEvent event) {
        // Any posted TranslationEvent replaces the current lookup and cancels the one pending.
        loadTranslation(event);
    }

    @Subscribe
    public void onUpdateWordExpandStatusEvent(ShowWordDetailEvent event) {
        final Word target = event.word;
        // Expands or collapses the tapped word's row in the adapter.
        adapter.toggleSelection(target);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Opening the list clears the new-word mark in AppPreferences.
        AppPreferences.getInstance().hideNewWordMark();
        RecyclerViewHeader header = view.findViewById(R.id.header);
        header.attachTo(recyclerView, refreshLayout);
        sortButton = view.findViewById(R.id.btn_sort);
        filterGroup = view.findViewById(R.id.filter_mark);
        markedButton = view.findViewById(R.id.show_marked);
        allButton = view.findViewById(R.id.show_all);
        // The filter stays hidden until onFavoriteCountChanged reports at least one marked word.
        filterGroup.setVisibility(View.GONE);
        // Sorting is offered only for a folder that is not a downloaded one.
        sortButton.setVisibility(folder != null && !folder.isDownloaded() ? View.VISIBLE : View.GONE);
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortDialog();
            }
        });
        filterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(adapter != null) {
                    // True only when the all button is checked; the marked button shows just the
                    // favorites.
                    adapter.setShowAll(group.getCheckedRadioButtonId() == allButton.getId());
                }
            }
        });
        emptyView = view.findViewById(R.id.msg_empty);
        tipView = view.findViewById(R.id.tip_click_word);
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences.getInstance().markClosedTipClickWordVocab();
                tipView.setVisibility(View.GONE);
            }
        });
        view.findViewById(R.id.ab_left).setOnClickListener(this);
        adContainer = view.findViewById(R.id.ad_container);
        titleView = view.findViewById(R.id.ab_title);

        translationBox = view.findViewById(R.id.translation_box);
        translationView = view.findViewById(R.id.translation_view);
        languageView = view.findViewById(R.id.language);
        languageView.setOnClickListener(this);
        View btnInfo = view.findViewById(com.facebook.R.id.info);
        btnInfo.setOnClickListener(this);
        View btnClose = view.findViewById(R.id.close);
        btnClose.setOnClickListener(this);
        View btnExport = view.findViewById(R.id.export_file);
        btnExport.setOnClickListener(this);
        // Adds the banner once the ad container is bound.
        reload();

        translationView.setMovementMethod(new ScrollingMovementMethod());

        // The box can be dragged around the screen.
        translationBox.setOnTouchListener(new DragTouchListener(translationBox));

        // Both translation services and their listeners are created here, so lookups work only
        // after the view exists.
        translationSource = new TranslationApiService(RetrofitClient.getDefaultApi());
        translationSource.addErrorListener(new ErrorListener() {
            @Override
            public void onError(AppException e) {
                // Failures from the paragraph service are shown as text in the box.
                if (translationBox != null) {
                    translationBox.setVisibility(View.VISIBLE);
                    translationView.setText(ErrorMessages.getAppErrorMessage(e));
                }
            }
        });
        translationSource.addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                if (translationBox != null) {
                    translationBox.setVisibility(View.VISIBLE);
                    // The paragraph result is read from the service after it signals a change.
                    ParagraphTranslationResponse response = translationSource.getResult2();
                    translationView.setText(response.getTranslatedText());
                }
            }
        });

        wordSource = new GoogleTranslateApiService(RetrofitClient.getGsonApi());
        wordSource.addErrorListener(new ErrorListener() {
            @Override
            public void onError(AppException e) {
                // A WrappedException is shown to the user; any other error records the first
                // failure time (an existing stamp is kept) and retries the same query with the
                // paragraph service.
                if (e instanceof WrappedException) {
                    if (translationBox != null) {
                        translationBox.setVisibility(View.VISIBLE);
                        translationView.setText(ErrorMessages.getAppErrorMessage(e));
                    }
                } else {
                    if (MainActivity.lastSyncTime == 0) {
                        MainActivity.lastSyncTime = System.currentTimeMillis();
                    }
                    // fall back to the paragraph translation service
                    if (translationCall != null) {
                        translationCall.cancel();
                    }
                    translationCall = translationSource.translateParagraph(query);
                }
            }
        });
        wordSource.addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                if (translationBox != null) {
                    translationBox.setVisibility(View.VISIBLE);
                    // A null result leaves the box showing its previous text, normally the loading
                    // message.
                    if (wordSource.getResult2() == null) return;
                    // The translated text arrives through a JsCallback, and an error text is shown
                    // the same way as a result.
                    wordSource.getResult2().getTranslatedText(new com.evgenii.jsevaluator.interfaces.JsCallback() {
                        @Override
                        public void onResult(String result) {
                            translationView.setText(result);
                        }

                        @Override
                        public void onError(String errorText) {
                            translationView.setText(errorText);
                        }
                    });
                }
            }
        });

        EditText searchText = view.findViewById(R.id.edt_search);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke re-filters the adapter with the full current text.
                if (adapter != null) {
                    adapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The folder must be set by now, since its name fills the title.
        titleView.setText(folder.getName());
        // The current words are published to the view model before the flash-card screen is added,
        // so that screen has data; an empty list opens nothing.
        view.findViewById(R.id.flash_cards).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null && isResumed()) {
                    words = adapter.getWords();
                    if (words != null && words.size() > 0) {
                        viewModel.publishWords(words, false);
                        EventTracker.logEvent("vocab_open_flashcards");
                        if(getFragmentManager() != null && isResumed()) {
                            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                            fragmentTransaction.add(R.id.container_all, new FlashCardListFragment(), "FlashCardContainerFragment");
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        }
                    }
                }
            }
        });
        // Publishes the current words, then adds the learning screen in its choice mode; nothing
        // happens while the list is empty or the fragment is not resumed.
        view.findViewById(R.id.multi_choice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logEvent("vocab_open_writing");
                if (adapter != null && isResumed()) {
                    words = adapter.getWords();
                    if (words != null && words.size() > 0) {
                        viewModel.publishWords(words, false);
                        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                        fragmentTransaction.add(R.id.container_all, VocabularyLearnFragment.newChoiceInstance(folder), "LearnVocabularyContainerFragment");
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                }
            }
        });
        // Publishes the current words, then adds the learning screen in its writing mode under the
        // same tag used by the choice mode.
        view.findViewById(R.id.writing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logEvent("vocab_open_choice");
                if (adapter != null && isResumed()) {
                    words = adapter.getWords();
                    if (words != null && words.size() > 0) {
                        viewModel.publishWords(words, false);
                        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                        fragmentTransaction.add(R.id.container_all, VocabularyLearnFragment.newWritingInstance(folder), "LearnVocabularyContainerFragment");
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                }
            }
        });

    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }
}
