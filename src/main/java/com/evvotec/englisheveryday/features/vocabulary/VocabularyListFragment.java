/*
 * Shows the words of one vocabulary folder as a searchable list, with a download button for the
 * folder's pack, a banner ad for non-pro users and a draggable translation box. The folder comes
 * from saved state or arguments under "extra_folder_id", and its key feeds WordListPresenter.
 * Translation requests arrive as EventBus events and go to loadTranslation. That method tries
 * sentenceService first; on a non-wrapped error it falls back to wordService and stamps
 * MainActivity.lastSyncTime, so requests in the next 30 minutes go straight to wordService. The
 * fragment is registered on the bus from onCreate until onDestroy, and also handles speak and
 * word-detail events.
 */
package com.evvotec.englisheveryday.features.vocabulary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app4english.learnenglishwithnews.R;
import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdView;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RemoteConfigManager;
import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.ads.BannerAdManager;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.analytics.DialogHelper;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.analytics.LanguageRepository;
import com.evvotec.englisheveryday.base.Reloadable;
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
import com.evvotec.englisheveryday.model.vocab.FolderBox;
import com.evvotec.englisheveryday.features.listenandspeak.ListenAndSpeakActivity;
import com.evvotec.englisheveryday.features.main.MainActivity;
import com.evvotec.englisheveryday.features.main.TtsManager;
import com.evvotec.englisheveryday.features.vocabulary.adapter.WordAdapter;
import com.evvotec.englisheveryday.features.vocabulary.data.remote.WordSearchRequest;
import com.evvotec.englisheveryday.fragments.ListFragment;
import com.evvotec.englisheveryday.fragments.ListPresenter;
import com.evvotec.englisheveryday.recycler.DataAdapter;
import com.evvotec.englisheveryday.translate.api.GoogleTranslateApiService;
import com.evvotec.englisheveryday.translate.api.TranslationApiService;
import com.evvotec.englisheveryday.utils.common.ErrorMessages;
import com.evvotec.englisheveryday.view.DragTouchListener;
import com.evvotec.englisheveryday.widgets.DebouncedClickListener;
import com.evvotec.englisheveryday.widgets.RecyclerViewHeader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evgenii.jsevaluator.interfaces.JsCallback;
import es.dmoral.toasty.Toasty;
import retrofit2.Call;

public class VocabularyListFragment extends ListFragment implements Reloadable, View.OnClickListener {
    /**
     * Request code for the sign-in activity that the download button starts when the user is not
     * signed in.
     */
    private static final int REQ_CODE_SIGN_IN = 100;
    private WordListPresenter wordListPresenter;
    private WordAdapter wordAdapter;

    private View downloadLayout, downloadButton;
    private TextView titleView;
    private FrameLayout adContainer;

    private WordSearchRequest downloader;
    private VocabFolder folder;

    private View emptyView;
    private TextView tipView;

    private View translationBox;
    private TextView languageView;
    private TextView translationView;
    private GoogleTranslateApiService sentenceService;
    private TranslationApiService wordService;
    /**
     * Pending sentenceService call; it is cancelled before each new translation, on close and in
     * onDestroy.
     */
    private Call<TranslateResponse> wordCall;
    /**
     * Pending wordService call, covering both direct requests and the fallback started by
     * sentenceService's error listener.
     */
    private Call<ParagraphTranslationResponse> translationCall;
    /**
     * Last text sent for translation, kept so the fallback path can resend the same text to
     * wordService.
     */
    private String textToTranslate = "";

    /**
     * Last translation event, replayed by the language picker so the box refreshes in the newly
     * chosen language.
     */
    private TranslationEvent translationEvent;

    public VocabularyListFragment() {
    }

    public static VocabularyListFragment newInstance(VocabFolder writtenVocabulary) {
        Bundle args = new Bundle();
        args.putParcelable("extra_folder_id", writtenVocabulary);
        VocabularyListFragment fragment = new VocabularyListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean shouldLoadOnCreate() {
        // Returns false, so the list loads from onResume instead, which starts the presenter when
        // it reports it isn't loaded.
        return false;
    }

    @Override
    protected boolean shouldDisableAnimations() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle;
        // Saved state takes priority over arguments; a missing bundle leaves folder unset.
        if (savedInstanceState != null) {
            bundle = savedInstanceState;
        } else {
            bundle = getArguments();
        }
        if (bundle != null) {
            folder = bundle.getParcelable("extra_folder_id");
        }
        super.onCreate(savedInstanceState);
        // Paired with the unregister at the end of onDestroy.
        EventBus.getDefault().register(this);
    }


    @Override
    protected int getBlankLayoutId() {
        return R.layout.vocabulary_blank_layout;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_vocabulary;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppPreferences.getInstance().hideNewWordMark();
        RecyclerViewHeader header = (RecyclerViewHeader) view.findViewById(R.id.header);
        header.attachTo(recyclerView, refreshLayout);
        downloadLayout = view.findViewById(R.id.layout_download);
        downloadLayout.setVisibility(View.VISIBLE);
        downloadButton = view.findViewById(R.id.btn_download);
        emptyView = view.findViewById(R.id.msg_empty);

        tipView = (TextView) view.findViewById(R.id.tip_click_word);
        tipView.setVisibility(View.GONE);

        view.findViewById(R.id.ab_left).setOnClickListener(this);

        adContainer = (FrameLayout) view.findViewById(R.id.ad_container);

        titleView = (TextView) view.findViewById(R.id.ab_title);

        translationBox = view.findViewById(R.id.translation_box);
        translationView = (TextView) view.findViewById(R.id.translation_view);
        languageView = (TextView) view.findViewById(R.id.language);
        view.findViewById(R.id.language).setOnClickListener(this);

        view.findViewById(R.id.info).setOnClickListener(this);
        view.findViewById(R.id.close).setOnClickListener(this);
        view.findViewById(R.id.export_file).setOnClickListener(this);

        // Runs after adContainer is assigned above, because reload does nothing while adContainer
        // is null.
        reload();

        final EditText editText = (EditText) view.findViewById(R.id.edt_search);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter only exists once createAdapter has run, hence the null check; each
                // keystroke refilters on the full current text.
                if (wordAdapter != null) {
                    wordAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        downloader = new WordSearchRequest(RetrofitClient.getDefaultApi());
        downloader.addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                // On success, waits 3000 ms on the UI thread, then closes the waiting dialog,
                // marks the folder downloaded and posts a FolderBox so other screens learn of the
                // change.
                downloadButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DialogHelper.dismissWaitingDialog();
                        folder.setDownloaded(true);
                        EventBus.getDefault().post(new FolderBox(folder));
                    }
                }, 3000);

            }
        });
        downloader.addErrorListener(new ErrorListener() {
            @Override
            public void onError(AppException e) {
                // Any download error closes the waiting dialog and shows a failure toast; the
                // folder is left unmarked.
                DialogHelper.dismissWaitingDialog();
                Toasty.error(getContext(), R.string.msg_download_fail, Toast.LENGTH_LONG).show();
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gate for downloading: pro users and teacher folders skip the count. Otherwise,
                // with a stored count of 4 and a free limit of 3, 4 > 3 shows the pro dialog,
                // while a count of exactly 3 still passes. Users who are not signed in get a toast
                // and the sign-in screen instead.
                if (AuthHelper.isSignedIn()) {
                    if (!App.isProUser()) {
                        if (!folder.isBelongTeacher()) {
                            int numDownloadVocab = AppPreferences.getInstance().getNumDownloadVocab();
                            if (numDownloadVocab > RemoteConfigManager.getInstance().getFreeDownloadVocab()) {
                                DialogHelper.showProRequiredDialogWithTracking(getContext(), R.string.msg_download_vocab_pro, "download_vocab");
                                return;
                            }
                        }
                    }
                    DialogHelper.showDefaultWaitingDialog(getActivity());
                    EventTracker.logVocabPackDownloaded(folder.getName());
                    downloader.searchWord(folder.getKey());
                } else {
                    Toasty.info(App.getAppContext(), R.string.sign_in_to_use, Toast.LENGTH_LONG, true).show();
                    startActivityForResult(AuthHelper.buildSignInIntent(), REQ_CODE_SIGN_IN);
                }
            }
        });

        translationView.setMovementMethod(new ScrollingMovementMethod());

        // Lets the user drag the translation box around the screen.
        translationBox.setOnTouchListener(new DragTouchListener(translationBox));

        wordService = new TranslationApiService(RetrofitClient.getDefaultApi());
        wordService.addErrorListener(new ErrorListener() {
            @Override
            public void onError(AppException e) {
                if (translationBox != null) {
                    translationBox.setVisibility(View.VISIBLE);
                    translationView.setText(ErrorMessages.getAppErrorMessage(e));
                }
            }
        });
        // Shows the wordService result, reading getResult2 on each change; the box null check
        // guards callbacks that arrive with no view.
        wordService.addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                if (translationBox != null) {
                    translationBox.setVisibility(View.VISIBLE);
                    ParagraphTranslationResponse response = wordService.getResult2();
                    translationView.setText(response.getTranslatedText());
                }
            }
        });

        sentenceService = new GoogleTranslateApiService(RetrofitClient.getGsonApi());
        sentenceService.addErrorListener(new ErrorListener() {
            @Override
            public void onError(AppException e) {
                // A WrappedException is shown to the user as an error; any other failure resends
                // the same text to wordService.
                if (e instanceof WrappedException) {
                    if (translationBox != null) {
                        translationBox.setVisibility(View.VISIBLE);
                        translationView.setText(ErrorMessages.getAppErrorMessage(e));
                    }
                } else {
                    // Fall back to the other translation service
                    if (MainActivity.lastSyncTime == 0) {
                        // Records only the first failure time, so the 30-minute window in
                        // loadTranslation counts from it and repeated failures don't extend it.
                        MainActivity.lastSyncTime = System.currentTimeMillis();
                    }
                    if (translationCall != null) {
                        translationCall.cancel();
                    }
                    translationCall = wordService.translateParagraph(textToTranslate);
                }
            }
        });
        sentenceService.addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                if (translationBox != null) {
                    translationBox.setVisibility(View.VISIBLE);
                    TranslateResponse translateResponse = sentenceService.getResult2();
                    if (translateResponse != null) {
                        // The translated text is delivered asynchronously through a JsCallback;
                        // both the result and the error message are written into the same view.
                        translateResponse.getTranslatedText(new JsCallback() {
                            @Override
                            public void onResult(String translatedText) {
                                translationView.setText(translatedText);

                            }

                            @Override
                            public void onError(String errorMessage) {
                                translationView.setText(errorMessage);
                            }
                        });
                    }
                }
            }
        });

        titleView.setText(folder.getName());
        // The flash cards, multiple choice and writing buttons all open the same download-all
        // notice.
        view.findViewById(R.id.flash_cards).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDownloadAllDialog();
            }
        });
        view.findViewById(R.id.multi_choice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDownloadAllDialog();
            }
        });
        view.findViewById(R.id.writing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDownloadAllDialog();
            }
        });
    }

    /**
     * Shows the msg_download_all_vocab notice; its click listener adds no action of its own.
     */
    private void showDownloadAllDialog() {
        DialogHelper.showNoticeDialog(getContext(), getString(R.string.msg_download_all_vocab), new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {

            }
        });
    }

    private void showLanguagePicker() {
        String lang = AppPreferences.getInstance().getPrimaryLanguage();
        final List<String> languageCodes = LanguageRepository.getInstance(FacebookSdk.getApplicationContext()).getLanguageCodes();
        final List<String> languageNames = LanguageRepository.getInstance(FacebookSdk.getApplicationContext()).getLanguageNames();
        // If the stored primary language code is not in the list (-1), the first language is
        // preselected.
        int selectedIndex = languageCodes.indexOf(lang);
        if (selectedIndex == -1) {
            selectedIndex = 0;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.title(R.string.select_your_language);
        builder.items(languageNames);
        // Makes the dialog call the callback on every tap, so choosing a language applies
        // immediately.
        builder.alwaysCallSingleChoiceCallback();
        builder.itemsCallbackSingleChoice(selectedIndex, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                AppPreferences.getInstance().setManualPrimaryLanguage(languageCodes.get(which));
                languageView.setText(languageNames.get(which));

                // Re-translates the last event in the new language; loadTranslation returns at
                // once when no event has arrived yet.
                loadTranslation(translationEvent);
                return false;
            }
        });
        builder.show();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public ListPresenter createPresenter() {
        // Relies on folder having been set in onCreate; the presenter loads words for this folder
        // key only.
        wordListPresenter = new WordListPresenter(getContext(), folder.getKey(), this);
        return wordListPresenter;
    }

    @Override
    protected DataAdapter createAdapter(PagedListDataSource<?> model) {
        // The favourite-count callback is left empty, so count changes have no effect on this
        // screen.
        wordAdapter = new WordAdapter(getContext(), model, true, new WordAdapter.FavoriteCountListener() {
            @Override
            public void onFavoriteCountChanged(int total) {

            }
        });
        return wordAdapter;
    }

    @Override
    public void reload() {
        // Adds a banner only for non-pro users while the fragment is attached, is not being
        // removed and has its ad container.
        if (!App.isProUser()) {
            if (!isDetached() && !isRemoving() && adContainer != null) {
                if (!App.isProUser()) {
                    AdView bannerAd = BannerAdManager.getInstance().loadBannerAd(getActivity(), "");
                    adContainer.addView(bannerAd);
                }
            }
        }
    }

    @Override
    public void hideProgress() {
        // Overridden to show the empty message; showData hides it again. onActivityResult also
        // calls this when the list becomes empty.
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showData() {
        super.showData();
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The literal 100 equals REQ_CODE_SIGN_IN, so a successful result with code 100 reaches
        // the sign-in check below. Only a result carrying a word enters this block.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("extra_word")) {
                Word word = data.getParcelableExtra("extra_word");
                if (word == null || wordAdapter == null) {
                    return;
                }
                // A word that came back with a different folder key was moved away, so it is
                // removed from this list; otherwise its edited copy replaces the row.
                if (!word.getFolderId().equals(folder.getKey())) {
                    wordAdapter.removeWord(word.getId(), word.isFavorited());
                } else {
                    wordAdapter.updateWord(word);
                }
                // Removing the last word shows the empty message.
                if (wordAdapter.getItemCount() == 0) {
                    hideProgress();
                }
            }
        }

        // Sign-in results arrive with this same code; only a successful one shows the confirmation
        // toast.
        if (requestCode == REQ_CODE_SIGN_IN && resultCode == Activity.RESULT_OK) {
            Toasty.success(getActivity(), R.string.sign_in_done, Toast.LENGTH_SHORT, true).show();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_left:
                // Pops only while resumed, so taps during a transition are ignored.
                if (getFragmentManager() != null && isResumed()) {
                    getFragmentManager().popBackStack();
                }
                break;
            case R.id.export_file:
                showDownloadAllDialog();
                break;
            case R.id.info:
                DialogHelper.showCustomNoticeDialog(getContext(), R.string.info, getString(R.string.drag_to_move_not_vietnamese), R.string.ok, null);
                break;
            case R.id.language: {
                showLanguagePicker();
            }
            break;

            // Closing cancels both pending translations before hiding the box, so no late result
            // reopens it.
            case R.id.close: {
                if (wordCall != null) {
                    wordCall.cancel();
                }
                if (translationCall != null) {
                    translationCall.cancel();
                }

                if (translationBox != null) {
                    translationBox.setVisibility(View.GONE);
                }
            }
            break;
        }
    }

    @Override
    public void onDestroy() {
        // Calls are cancelled and listeners cleared before the view goes away, so late callbacks
        // cannot write into the translation views; the bus registration from onCreate is removed
        // last.
        if (wordCall != null) {
            wordCall.cancel();
        }
        if (translationCall != null) {
            translationCall.cancel();
        }
        if (sentenceService != null) {
            sentenceService.clearListeners();
        }

        if (wordService != null) {
            wordService.clearListeners();
        }
        if (wordAdapter != null) {
            wordAdapter.detach();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("extra_folder_id", folder);
    }


    @Override
    public void onResume() {
        super.onResume();
        String lang = AppPreferences.getInstance().getPrimaryLanguage();
        // Maps the stored language code to its display name for the language label.
        String name = LanguageRepository.getInstance(FacebookSdk.getApplicationContext()).getLanguageMap().get(lang);
        languageView.setText(name);
        // Starts loading on first resume, since shouldLoadOnCreate is false; later resumes skip it
        // once the presenter reports it is loaded.
        if (presenter != null && !((ListPresenter) presenter).isLoaded()) {
            presenter.start();
        }
    }

    @Subscribe
    public void onSpeakEvent(PlayWordAudioEvent event) {
        String word = event.word;
        if (event.isUk) {
            TtsManager.getInstance().speakUk(word);
        } else {
            TtsManager.getInstance().speakUs(word);
        }
    }

    @Subscribe
    public void onSpeakEvent(SpeakWordEvent event) {
        Word word = event.word;
        if (getActivity() instanceof MainActivity) {
            // When the activity shows an ad instead, the speak request is consumed and the
            // practice screen is not opened.
            if (((MainActivity) getActivity()).trySpeakAd()) {
                return;
            }
        }

        // The practice screen gets the full word only when both UK and US phonetics are present;
        // otherwise it gets the word text with an empty phonetic.
        if (!TextUtils.isEmpty(word.getUkPhonetics()) && !TextUtils.isEmpty(word.getUsPhonetics())) {
            ListenAndSpeakActivity.startWithWord(getContext(), word);
        } else {
            ListenAndSpeakActivity.startWithPhonetic(getContext(), word.getWord(), "");
        }
    }

    @Subscribe
    public void onUpdateWordExpandStatusEvent(ShowWordDetailEvent event) {
        Word word = event.word;
        // Expands or collapses the tapped word's row in the adapter.
        wordAdapter.toggleSelection(word);

    }

    @Subscribe
    public void onTranslationEvent(TranslationEvent event) {
        loadTranslation(event);
    }

    private void loadTranslation(TranslationEvent event) {
        // Null or empty text is ignored, and the previous event and text are kept.
        if (event == null || TextUtils.isEmpty(event.text)) {
            return;
        }
        translationEvent = event;
        textToTranslate = event.text;

        translationBox.setVisibility(View.VISIBLE);
        translationView.setText(R.string.loading);
        if (wordCall != null) {
            wordCall.cancel();
        }
        if (translationCall != null) {
            translationCall.cancel();
        }
        // Within 30 minutes of a recorded failure wordService is used directly. For example, a
        // failure 10 minutes ago gives 10 < 30, so wordService handles the request. At 40 minutes,
        // or with no failure recorded, the stamp is reset to 0 and sentenceService is tried again.
        if (MainActivity.lastSyncTime != 0 && System.currentTimeMillis() - MainActivity.lastSyncTime < 30 * DateUtils.MINUTE_IN_MILLIS) {
            translationCall = wordService.translateParagraph(textToTranslate);

        } else {
            MainActivity.lastSyncTime = 0;
            wordCall = sentenceService.translate(textToTranslate);
        }
    }
}
