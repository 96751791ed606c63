/*
 * Shows a paragraph with one word highlighted and translates the paragraph into the user's chosen
 * language on request. onViewCreated builds two services: a Google translate service and the app's
 * own translation API, used as a fallback. translate() picks between them with the shared
 * MainActivity.lastSyncTime. When the Google call fails with any error other than
 * WrappedException, that time is stamped and the paragraph is resent to the app API, so requests
 * go straight there for the next 30 minutes. A translation starts only when the host activity is
 * an AvailabilityChecker reporting itself not available, either from the translate button or after
 * a language is picked.
 */
package com.evvotec.englisheveryday.features.dictionary;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app4english.learnenglishwithnews.R;
import com.athkalia.emphasis.EmphasisTextView;
import com.athkalia.emphasis.HighlightMode;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.base.BaseFragment;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.LanguageRepository;
import com.evvotec.englisheveryday.data.DataChangeListener;
import com.evvotec.englisheveryday.data.ErrorListener;
import com.evvotec.englisheveryday.entities.ParagraphTranslationResponse;
import com.evvotec.englisheveryday.entities.TranslateResponse;
import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.error.WrappedException;
import com.evvotec.englisheveryday.features.main.MainActivity;
import com.evvotec.englisheveryday.translate.api.GoogleTranslateApiService;
import com.evvotec.englisheveryday.translate.api.TranslationApiService;
import com.evvotec.englisheveryday.utils.common.ErrorMessages;

import java.util.List;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evgenii.jsevaluator.interfaces.JsCallback;
import retrofit2.Call;

public class ParagraphTranslationFragment extends BaseFragment {
    private EmphasisTextView originalView;
    private TextView translatedView;
    private TextView translateButton;
    private TextView languageView;
    private String paragraphText;
    private String word;
    private TranslationApiService translator;
    private GoogleTranslateApiService translateTask;
    private Call<TranslateResponse> paragraphCall;
    private Call<ParagraphTranslationResponse> wordCall;

    /**
     * Reads the paragraph and word from the arguments, turning nulls into "" so trimming,
     * highlighting and translate() never see null.
     */
    private void readArguments(Bundle savedInstanceState) {

        if (getArguments() != null) {
            paragraphText = getArguments().getString("extra_text");
            word = getArguments().getString("extra_word");
        }

        if (paragraphText == null) {
            paragraphText = "";
        }

        if (word == null) {
            word = "";
        }
    }

    /**
     * Stores the word and paragraph under the keys readArguments reads back.
     */
    public static ParagraphTranslationFragment newInstance(String text, String word) {
        ParagraphTranslationFragment fragment = new ParagraphTranslationFragment();
        Bundle args = new Bundle();
        args.putString("extra_word", word);
        args.putString("extra_text", text);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Preselects the stored primary language, falling back to the first entry when its code is not
     * in the list. Picking an entry saves that code, updates the label and translates again under
     * the same conditions as the translate button.
     */
    private void showLanguagePicker() {
        String salaiedLangCode = AppPreferences.getInstance().getPrimaryLanguage();
        final List<String> codes = LanguageRepository.getInstance(getContext()).getLanguageCodes();
        final List<String> names = LanguageRepository.getInstance(getContext()).getLanguageNames();

        // codes and names come from the same repository and are indexed together, so a position in
        // one list identifies the same language in the other.
        int selectPosition = codes.indexOf(salaiedLangCode);
        if (selectPosition == -1) {
            selectPosition = 0;
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.title(R.string.select_your_language);
        builder.items(names);
        builder.alwaysCallSingleChoiceCallback();
        builder.itemsCallbackSingleChoice(selectPosition, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                AppPreferences.getInstance().setManualPrimaryLanguage(codes.get(which));
                languageView.setText(names.get(which));
                // translate again
                if (getActivity() != null && getActivity() instanceof  AvailabilityChecker && !((AvailabilityChecker) getActivity()).isAvailable()) {
                    if (!App.isProUser()) {
                        // For non-pro users a counter is incremented each time a paragraph
                        // translation is started.
                        AppPreferences.getInstance().incrementTransParaWebNum();
                    }
                    translatedView.setText(R.string.loading);
                    translate(paragraphText);
                }
                return false;
            }
        });
        builder.show();
    }

    /**
     * Cancels any call still in flight so only the newest result reaches the view. The Google
     * service is used when lastSyncTime is 0 or at least 1,800,000 ms (30 minutes) old, resetting
     * it to 0; otherwise the app API is used. With a failure stamped at time t, a request at t +
     * 20 min goes to the app API and one at t + 31 min goes to Google.
     */
    public void translate(String text) {
        if (paragraphCall != null) {
            paragraphCall.cancel();
        }
        if (wordCall != null) {
            wordCall.cancel();
        }
        text = text.trim();
        // U+FEFF characters are replaced with spaces after trimming, so ones inside the text
        // become ordinary spaces.
        text = text.replaceAll("\ufeff", " ");
        if (MainActivity.lastSyncTime == 0L || System.currentTimeMillis() - MainActivity.lastSyncTime >= 1800000L) {
            MainActivity.lastSyncTime = 0L;
            paragraphCall = translateTask.translate(text);
        } else {
            wordCall = translator.translateParagraph(text);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_trans_paragraph, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (paragraphCall != null) {
            paragraphCall.cancel();
        }

        if (wordCall != null) {
            wordCall.cancel();
        }

        // Clearing the service listeners stops callbacks that arrive after destruction from
        // reaching this fragment's views.
        if (translateTask != null) {
            translateTask.clearListeners();
        }

        if (translator != null) {
            translator.clearListeners();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the language label from the stored code each time the screen resumes, so a
        // language changed elsewhere is shown.
        String code = AppPreferences.getInstance().getPrimaryLanguage();
        String languageName = LanguageRepository.getInstance(App.getInstance()).getLanguageMap().get(code);
        languageView.setText(languageName);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readArguments(savedInstanceState);
        translateButton = view.findViewById(R.id.btn_trans);
        originalView = view.findViewById(R.id.org_text);
        translatedView = view.findViewById(R.id.trans_text);
        // highlight word in paragraph
        originalView.setHighlightMode(HighlightMode.TEXT);
        originalView.setText(paragraphText);
        originalView.setTextToHighlight(word);
        originalView.setTextHighlightColor(R.color.high_light);
        // Highlighting runs only when both the paragraph and the word are non-empty.
        if (!TextUtils.isEmpty(paragraphText) && !TextUtils.isEmpty(word)) {
            originalView.highlight();
        }
        languageView = view.findViewById(R.id.language);

        languageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLanguagePicker();
            }
        });
        // App translation API: its errors and results are written straight into translatedView.
        this.translator = new TranslationApiService(RetrofitClient.getDefaultApi());
        translator.addErrorListener(new ErrorListener() {
            @Override
            public void onError(AppException error) {
                if (translatedView != null) {
                    translatedView.setText(ErrorMessages.getAppErrorMessage(error));
                }
            }
        });

        translator.addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                if (translatedView != null) {
                    translatedView.setText(translator.getResult2().getTranslatedText());
                }
            }
        });

        // paragraph
        this.translateTask = new GoogleTranslateApiService(RetrofitClient.getGsonApi());
        translateTask.addErrorListener(new ErrorListener() {
            @Override
            public void onError(AppException error) {
                // Only errors that are not WrappedException trigger the fallback; lastSyncTime is
                // stamped only when it is 0, so the 30-minute window counts from the first
                // failure.
                if (!(error instanceof WrappedException)) {
                    if (MainActivity.lastSyncTime == 0L) {
                        MainActivity.lastSyncTime = System.currentTimeMillis();
                    }
                    if (wordCall != null) {
                        wordCall.cancel();
                    }
                    // The retry sends paragraphText cleaned the same way as in translate().
                    wordCall = translator.translateParagraph(paragraphText.trim().replaceAll("\ufeff", " "));
                } else {
                    if (translatedView != null) {
                        translatedView.setText(ErrorMessages.getAppErrorMessage(error));
                    }
                }
            }
        });
        translateTask.addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                // The Google result produces its text asynchronously through a JsCallback, and
                // both the translated text and any error string are written to translatedView.
                if (translatedView != null && translateTask.getResult2() != null) {
                    translateTask.getResult2().getTranslatedText(new JsCallback() {
                        @Override
                        public void onResult(String body) {
                            translatedView.setText(body);
                        }

                        @Override
                        public void onError(String error) {
                            translatedView.setText(error);
                        }
                    });
                }
            }
        });

        translateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Translation is started only when the host activity is an AvailabilityChecker
                // that reports itself not available; in any other case the tap does nothing.
                if (getActivity() != null && getActivity() instanceof  AvailabilityChecker && !((AvailabilityChecker) getActivity()).isAvailable()) {
                    if (!App.isProUser()) {
                        AppPreferences.getInstance().incrementTransParaWebNum();
                    }
                    translatedView.setText(R.string.loading);
                    translate(paragraphText);
                }
            }
        });

    }

}
