/*
 * Shows a bottom sheet that looks up one word and displays either its dictionary meanings and
 * phonetics or a plain translation. The word, an example sentence and a history flag arrive
 * through fragment arguments or saved state. onViewCreated binds the views, wires the language
 * switch and the buttons, builds a WordLookupController whose callbacks toggle the loading, error,
 * translation and result views, and then starts the first lookup. When history saving is on, the
 * word is inserted into history and the first meaning of a found result is stored for it.
 * Dismissing cancels the controller and releases audio before notifying the listener.
 */
package com.evvotec.englisheveryday.features.dictionary.shortdict;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.database.DatabaseHelper;
import com.evvotec.englisheveryday.database.DatabaseManager;
import com.evvotec.englisheveryday.database.HistoryWordDao;
import com.evvotec.englisheveryday.entities.Word;
import com.evvotec.englisheveryday.entities.shortdict.ShortDictData;
import com.evvotec.englisheveryday.entities.shortdict.ShortDictMean;
import com.evvotec.englisheveryday.features.dictionary.AudioPlayerManager;
import com.evvotec.englisheveryday.features.main.TtsManager;
import com.evvotec.englisheveryday.features.save.SavingWordActivity;

public class WordLookupSheet extends BottomSheetDialogFragment {

    /**
     * Besides a real sentence, example can hold one of two marker strings that change how the
     * sheet behaves.
     */
    private String word, example;

    private TextView ukPhonetic;
    private TextView usPhonetic;
    private TextView googleTransText;
    private View ukPhoneticContainer;
    private View usPhoneticContainer;
    private View googleTransContainer;
    private View ukSpeakerButton;
    private View usSpeakerButton;
    private View loadingView;
    private View errorView;
    private TextView wordView;
    private RecyclerView resultList;
    private MeaningAdapter adapter;
    private RadioGroup languageGroup;
    private RadioButton enRadio;
    private RadioButton viRadio;
    private ShortDictData data;
    private WordLookupController controller;
    private WordLookupListener callback;

    /**
     * Set when example equals the glosbe marker, ignoring case. It hides the language switch and
     * sends phrases straight to translation.
     */
    private boolean glosbeMode = false;
    private boolean saveHistory = true;
    /**
     * Set when the full dictionary is opened, so that the following dismiss skips the listener's
     * onDismiss. That dismiss resets it.
     */
    private boolean fullDictOpened = false;

    /**
     * The word is trimmed before it is stored, so it must not be null.
     */
    public static WordLookupSheet newInstance(String word, String example, boolean needSaveHistory) {
        String trimKey = word.trim();
        Bundle params = new Bundle();
        params.putString("extra_word", trimKey);
        params.putString("extra_example", example);
        params.putBoolean("extra_need_save_history", needSaveHistory);
        WordLookupSheet whatever = new WordLookupSheet();
        whatever.setArguments(params);
        return whatever;
    }

    /**
     * Saved state takes priority over the original arguments. If the history key is absent,
     * saveHistory keeps its default of true.
     */
    private void readArguments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            word = savedInstanceState.getString("extra_word");
            example = savedInstanceState.getString("extra_example");
            if (!savedInstanceState.containsKey("extra_need_save_history"))
                return;
            saveHistory = savedInstanceState.getBoolean("extra_need_save_history");
        } else if (getArguments() != null) {
            word = getArguments().getString("extra_word");
            example = getArguments().getString("extra_example");
            if (!getArguments().containsKey("extra_need_save_history"))
                return;
            saveHistory = getArguments().getBoolean("extra_need_save_history", true);
        }
    }

    public void playAudio(String url) {
        AudioPlayerManager.getInstance().play(getContext(), url);
    }

    public interface WordLookupListener {
        void onDismiss();
        void openFullDict(String word);
        void openSettings();
    }

    public void setCallback(WordLookupListener callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogStyle);
        readArguments(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Forces the sheet fully expanded each time the dialog shows, instead of starting at its
        // peek height. It finds the sheet by the Material design_bottom_sheet container id.
        dialog.setOnShowListener(dialogInterface -> {
            FrameLayout sheet = (FrameLayout) dialog.findViewById(R.id.design_bottom_sheet);
            if (sheet != null) {
                BottomSheetBehavior.from(sheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_short_dict, container, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Relies on controller, which onViewCreated creates.
        controller.cancelAll();
        AudioPlayerManager.getInstance().release();
        // A dismiss that follows opening the full dictionary does not notify the listener; the
        // flag is cleared so later dismisses do.
        if (this.callback != null && !fullDictOpened) {
            callback.onDismiss();
        } else {
            fullDictOpened = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the same three keys that readArguments reads back.
        super.onSaveInstanceState(outState);
        outState.putString("extra_word", word);
        outState.putString("extra_example", example);
        outState.putBoolean("extra_need_save_history", saveHistory);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        errorView = view.findViewById(R.id.error_msg);
        loadingView = view.findViewById(R.id.loading);
        googleTransText = (TextView) view.findViewById(R.id.google_trans_content);
        googleTransContainer = view.findViewById(R.id.google_trans_view);

        wordView = (TextView) view.findViewById(R.id.word);
        languageGroup = (RadioGroup) view.findViewById(R.id.sw_lang);
        enRadio = (RadioButton) view.findViewById(R.id.sw_en);
        viRadio = (RadioButton) view.findViewById(R.id.sw_vn);

        usPhoneticContainer = view.findViewById(R.id.us_phonetic_view);
        ukPhoneticContainer = view.findViewById(R.id.uk_phonetic_view);

        ukSpeakerButton = view.findViewById(R.id.speaker_uk);
        usSpeakerButton = view.findViewById(R.id.speaker_us);
        ukPhonetic = (TextView) view.findViewById(R.id.uk_phonetic);
        usPhonetic = (TextView) view.findViewById(R.id.us_phonetic);
        resultList = (RecyclerView) view.findViewById(R.id.list_view);

        resultList.setLayoutManager(new LinearLayoutManager(getContext()));

        // The translation area stays hidden until a translation arrives.
        googleTransContainer.setVisibility(View.GONE);

        if (example != null && example.equalsIgnoreCase("GLOSBE_KEY_devuser_1122")) {
            languageGroup.setVisibility(View.GONE);
            glosbeMode = true;
        }

        // isPosLangSwitchDefault true checks the vi button and false checks the en button. The
        // check happens before any listener is attached, so it starts no lookup.
        RadioButton defaultLang = AppPreferences.getInstance().isPosLangSwitchDefault() ? viRadio : enRadio;
        defaultLang.setChecked(true);

        // For Vietnamese users the switch picks the dictionary direction: vi runs searchWord(true)
        // and en runs searchWord(false). The choice is saved as 0 for vi and 1 for en.
        if (AppPreferences.getInstance().isVietnamese()) {
            languageGroup.setOnCheckedChangeListener((radioGroup, selectId) -> {
                controller.searchWord(selectId == viRadio.getId());
                AppPreferences.getInstance().setSaveCurrentPosLangSwitch(selectId == viRadio.getId() ? 0 : 1);
            });
        } else {
            // For other users the vi button is relabelled EN and runs an English dictionary
            // search, while the en button shows the primary language code and runs a plain
            // translation.
            viRadio.setText("EN");
            enRadio.setText(AppPreferences.getInstance().getPrimaryLanguage().toUpperCase());
            languageGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
                AppPreferences.getInstance().setSaveCurrentPosLangSwitch(checkedId == viRadio.getId() ? 0 : 1);
                if (checkedId == viRadio.getId()) {
                    controller.searchWord(false);
                } else {
                    controller.loadWord();
                }
            });
        }

        view.findViewById(R.id.btn_full_dict).setOnClickListener(v -> {

            // Pending translations are stopped and the flag is set before the listener opens the
            // full dictionary, so the dismiss that may follow does not report a plain close.
            controller.cancelAll();
            fullDictOpened = true;

            if (callback != null) {
                callback.openFullDict(word);
            }
        });

        view.findViewById(R.id.btn_setting).setOnClickListener(v -> {
            if (callback != null) {
                callback.openSettings();
            }
        });

        view.findViewById(R.id.btn_google).setOnClickListener(v -> {
            // The word is URL-encoded so that spaces and symbols survive in the query.
            String url = String.format("https://www.google.com/search?q=%s", Uri.encode(word));
            EventTracker.openCustomTab(getContext(), url);
        });

        view.findViewById(R.id.btn_save).setOnClickListener(v -> {
            // Either marker value in example becomes an empty sentence, so only a real example is
            // saved with the word. The id is the current time in milliseconds as text.
            String sentence = !"devuserxingdungshowbtn".equalsIgnoreCase(example) &&
                    !"GLOSBE_KEY_devuser_1122".equalsIgnoreCase(example) ? example : "";
            Word item = new Word(word, "", "", sentence);
            item.setId(System.currentTimeMillis() + "");
            SavingWordActivity.startForResult(getActivity(), 0, item, AppPreferences.getInstance().getCurFolderVocab());
        });

        adapter = new MeaningAdapter();
        resultList.setAdapter(adapter);

        controller = new WordLookupController(word, new ShortDictCallback() {
            @Override
            public void showResult(ShortDictData data) {

                // Runs on a database worker and stores the first meaning of the first group. It
                // does so only when the result is found and every level down to that meaning is
                // non-null and non-empty.
                if (saveHistory) {
                    DatabaseManager.initializeInstance2(new DatabaseHelper(getContext()));
                    DatabaseManager.getInstance().executeAsync(new DatabaseManager.DbAsyncWork() {

                        @Override
                        public long runInBackground(SQLiteDatabase database) {

                            HistoryWordDao dao = new HistoryWordDao(database);

                            if (data.getMeanings() != null &&
                                    data.isFound() &&
                                    data.getMeanings().size() > 0 && data.getMeanings().get(0) != null &&
                                    data.getMeanings().get(0).getMeans() != null &&
                                    !data.getMeanings().get(0).getMeans().isEmpty()) {
                                ShortDictMean shortDictMean = data.getMeanings().get(0);
                                dao.updateMean(word, shortDictMean.getMeans().get(0));
                            }

                            return 0;
                        }

                        @Override
                        public long onResult(long result) {
                            return 0;
                        }
                    });
                }

                // Kept for the speaker buttons, which prefer the audio URLs in this result.
                WordLookupSheet.this.data = data;

                loadingView.setVisibility(View.GONE);
                googleTransContainer.setVisibility(View.GONE);
                resultList.setVisibility(View.VISIBLE);

                // The meanings list replaces the translation area, and the phonetics of both
                // accents are filled in.
                adapter.setMeanings(data.getMeanings());
                ukPhonetic.setText(data.getUkPhonetic());
                usPhonetic.setText(data.getUsPhonetic());
            }

            @Override
            public void showTranslation(String translation) {
                googleTransContainer.setVisibility(View.VISIBLE);
                googleTransText.setText(translation);

                resultList.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void showError(String message) {
                // Hides the list and the loading view but leaves the translation area as it is.
                resultList.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void showLoading() {
                // Hides any earlier error, but leaves the result list and the translation area as
                // they were.
                loadingView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
            }
        });
        usSpeakerButton.setOnClickListener(view1 -> {
            // A stored audio URL is played when present; otherwise text-to-speech reads the word
            // in that accent. Before any result arrives, data is null, so speech is used.
            if (data != null && !TextUtils.isEmpty(data.getUsAudio())) {
                playAudio(data.getUsAudio());
            } else {
                TtsManager.getInstance().speakUs(word);
            }
        });
        ukSpeakerButton.setOnClickListener(view12 -> {
            if (data != null && !TextUtils.isEmpty(data.getUkAudio())) {
                playAudio(data.getUkAudio());
            } else {
                TtsManager.getInstance().speakUk(word);
            }
        });

        // In glosbe mode a multi-word phrase goes straight to translation. Otherwise Vietnamese
        // users start a dictionary search in the saved direction. Other users get a translation
        // when the en button (primary language) is the default, or an English dictionary search
        // when vi is the default.
        if (glosbeMode && word.contains(" ")) { //glosbe search only translation
            controller.loadWord();
        } else {
            if (AppPreferences.getInstance().isVietnamese()) {
                controller.searchWord(AppPreferences.getInstance().isPosLangSwitchDefault());
            } else {
                if (!AppPreferences.getInstance().isPosLangSwitchDefault()) { // primary-language option selected: translate
                    controller.loadWord();
                } else {
                    controller.searchWord(false);
                }
            }
        }

        wordView.setText(word);

        // Records the lookup in history in the background as soon as the sheet opens, whether or
        // not the lookup later succeeds.
        if (saveHistory) {
            DatabaseManager.initializeInstance2(new DatabaseHelper(getContext()));
            DatabaseManager.getInstance().executeAsync(new DatabaseManager.DbAsyncWork() {

                @Override
                public long runInBackground(SQLiteDatabase database) {

                    HistoryWordDao dao = new HistoryWordDao(database);
                    dao.insertWord(word);

                    return 0;
                }

                @Override
                public long onResult(long result) {
                    return 0;
                }
            });
        }
    }
}
