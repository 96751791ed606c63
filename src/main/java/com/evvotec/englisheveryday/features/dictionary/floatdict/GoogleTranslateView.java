/*
 * Translates the searched text into a TextView, first through GoogleTranslateApiService and
 * otherwise through TranslationApiService. When the main service fails with an error that is not a
 * WrappedException, the failure time is kept in the shared static App.translateErrorTime and the
 * same text is retried on the other service. That service then handles each request for the next
 * 30 minutes. Users who are not pro get a limited number of translations, counted in
 * AppPreferences against a limit from RemoteConfigManager, after which the pro view with a
 * purchase button replaces the text.
 */
package com.evvotec.englisheveryday.features.dictionary.floatdict;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RemoteConfigManager;
import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.data.DataChangeListener;
import com.evvotec.englisheveryday.data.ErrorListener;
import com.evvotec.englisheveryday.entities.ParagraphTranslationResponse;
import com.evvotec.englisheveryday.entities.TranslateResponse;
import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.error.WrappedException;
import com.evvotec.englisheveryday.features.purchase.PurchaseActivity;
import com.evvotec.englisheveryday.translate.api.GoogleTranslateApiService;
import com.evvotec.englisheveryday.translate.api.TranslationApiService;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.utils.common.ErrorMessages;

import com.evgenii.jsevaluator.interfaces.JsCallback;

import retrofit2.Call;

public class GoogleTranslateView extends LinearLayout implements DictView {

    private final String title;
    /**
     * The running main-service call, kept so a new translation can cancel it.
     */
    private Call<TranslateResponse> translatorCall;
    private GoogleTranslateApiService translator;
    private TranslationApiService quickTranslator;
    /**
     * The running fallback call, cancelled likewise before a new request.
     */
    private Call<ParagraphTranslationResponse> quickCall;
    private TextView contentText;
    private TextView trialText;
    private View proView;
    private View purchaseButton;
    /**
     * Text of the current request; the error fallback retries it and search compares against it.
     */
    private String lastText = "";

    public GoogleTranslateView(Context context, String title) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.title = title;
        View view = inflater.inflate(R.layout.view_google_translate, this, true);
        contentText = view.findViewById(R.id.content_layout);
        trialText = view.findViewById(R.id.trial);
        proView = view.findViewById(R.id.pro);
        purchaseButton = view.findViewById(R.id.btn_pro);

        quickTranslator = new TranslationApiService(RetrofitClient.getDefaultApi());
        quickTranslator.addErrorListener(new ErrorListener() {
            @Override
            public void onError(AppException e) {
                showTranslation(ErrorMessages.getAppErrorMessage(e));
            }
        });
        quickTranslator.addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                // Shows the fallback result directly; errors from this service only show a
                // message.
                showTranslatedText(quickTranslator.getResult2().getTranslatedText());
            }
        });

        translator = new GoogleTranslateApiService(RetrofitClient.getGsonApi());
        translator.addErrorListener(new ErrorListener() {
            @Override
            public void onError(AppException e) {
                // Only errors that are not a WrappedException trigger the fallback; a
                // WrappedException just shows its message.
                if (!(e instanceof WrappedException)) {
                    // remember when the main translator failed and use the other service meanwhile
                    if (App.translateErrorTime == 0) {
                        // Only the first failure is timed, so more failures inside the window do
                        // not extend it.
                        App.translateErrorTime = System.currentTimeMillis();
                    }
                    if (quickCall != null)
                        quickCall.cancel();

                    quickCall = quickTranslator.translateParagraph(lastText);
                } else {
                    showTranslation(ErrorMessages.getAppErrorMessage(e));
                }
            }
        });
        translator.addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                if (translator.getResult2() != null) {
                    // The text arrives through a JsCallback; on error the callback's current text
                    // value is shown as is.
                    translator.getResult2().getTranslatedText(new JsCallback() {
                        @Override
                        public void onResult(String out) {
                            showTranslatedText(out);
                        }

                        @Override
                        public void onError(String currentTextValue) {
                            showTranslatedText(currentTextValue);
                        }
                    });
                }
            }
        });
        purchaseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PurchaseActivity.class);
                // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });
    }

    private void showTranslation(String text) {
        contentText.setText(text);
    }

    private void showTranslatedText(String text) {
        contentText.setText(text);
    }

    private void translate(String source){
        // Cancels any request still running for an earlier text on both services before starting a
        // new one.
        if (translatorCall != null)
            translatorCall.cancel();
        if (quickCall != null)
            quickCall.cancel();
        if (!App.isProUser()) {
            // With a limit of 5, a count of 5 passes, shows 5 - 5 = 0 left and becomes 6; the next
            // call sees 6 > 5 and shows the pro view.
            if (AppPreferences.getInstance().getNumTransFloat() >
                    RemoteConfigManager.getInstance().getFreeTransParaFloatDictNum()) {
                trialText.setVisibility(View.GONE);
                contentText.setVisibility(View.GONE);
                proView.setVisibility(View.VISIBLE);
                // Returns before the waiting text and before lastText is set here, though search
                // has already stored it.
                return;
            } else {
                trialText.setVisibility(View.VISIBLE);
                trialText.setText(String.format(App.getInstance().getString(R.string.msg_free_left),
                        RemoteConfigManager.getInstance().getFreeTransParaFloatDictNum() -
                                AppPreferences.getInstance().getNumTransFloat()));
                proView.setVisibility(View.GONE);
                contentText.setVisibility(View.VISIBLE);
                // The count rises only for users who are not pro, and before the request is sent,
                // so failed requests also count.
                AppPreferences.getInstance().incrementNumTransFloat();
            }
        }
        contentText.setText(R.string.waiting);
        lastText = source;
        // within 30 minutes of a failure of the main translator, use the other service
        if (App.translateErrorTime == 0 || System.currentTimeMillis() - App.translateErrorTime >= 30 * 60 * 1000) {
            // The window is 30 * 60 * 1000 = 1,800,000 ms; past it, or with no failure recorded,
            // the timestamp resets to 0 and the main service is used.
            App.translateErrorTime = 0;
            translatorCall = translator.translate(source);
        } else {
            quickCall = quickTranslator.translateParagraph(source);
        }
    }

    @Override
    public void search(String word) {
        // Repeating the current text does nothing, which also holds while the pro view is shown.
        if (word != null && word.equals(lastText)) {
            return;
        }
        lastText = word;
        translate(word);
    }

    @Override
    public String getDictTitle() {
        return title;
    }
}
