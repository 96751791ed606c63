/*
 * Translates one text through two sources: a Google endpoint through GoogleTranslateApiService,
 * and the app's paragraph endpoint through TranslationApiService. Listeners on both sources pass
 * the text or an error message to the view. A Google error that is not a WrappedException records
 * a time in the static MainActivity.lastSyncTime and retries with the paragraph source; loadData
 * keeps using that source for 30 minutes after that time. translationCall and paragraphCall hold
 * the requests in flight, so a new load or destroy cancels them. createModel hands the Google
 * source to the ModelPresenter base as its model.
 */
package com.evvotec.englisheveryday.translate;

import android.content.Context;

import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.data.DataChangeListener;
import com.evvotec.englisheveryday.data.ErrorListener;
import com.evvotec.englisheveryday.entities.ParagraphTranslationResponse;
import com.evvotec.englisheveryday.entities.TranslateResponse;
import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.error.WrappedException;
import com.evvotec.englisheveryday.features.main.MainActivity;
import com.evvotec.englisheveryday.network.api.ApiService;
import com.evvotec.englisheveryday.network.api.UrlSearchService;
import com.evvotec.englisheveryday.fragments.ModelPresenter;
import com.evvotec.englisheveryday.translate.api.GoogleTranslateApiService;
import com.evvotec.englisheveryday.translate.api.TranslationApiService;
import com.evvotec.englisheveryday.utils.common.ErrorMessages;

import com.evgenii.jsevaluator.interfaces.JsCallback;
import retrofit2.Call;

public class GoogleTranslatePresenter extends ModelPresenter<GoogleTranslateApiService> {

    private GoogleTranslateApiService translateRepository;
    private String text;
    private Call<TranslateResponse> translationCall;
    private Call<ParagraphTranslationResponse> paragraphCall;
    private TranslationApiService paragraphRepository;

    public GoogleTranslatePresenter(Context context, final GoogleTranslateView view, String text) {
        super(context, view);
        this.text = text;
        final ApiService parapraphApiService = RetrofitClient.getDefaultApi();
        paragraphRepository = new TranslationApiService(parapraphApiService);
        // Errors from the paragraph source go to the view as readable messages.
        paragraphRepository.addErrorListener(new ErrorListener() {
            @Override
            public void onError(AppException error) {
                String message = ErrorMessages.getAppErrorMessage(error);
                view.showErrorMessage(message);
            }
        });
        paragraphRepository.addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                // The translated text of the paragraph response goes straight to the view.
                ParagraphTranslationResponse paragraphTranslationResponse = paragraphRepository.getResult2();
                String original = paragraphTranslationResponse.getTranslatedText();
                view.showTranslation(original);
            }
        });

        final UrlSearchService urlSearchService = RetrofitClient.getGsonApi();
        translateRepository = new GoogleTranslateApiService(urlSearchService);
        translateRepository.addErrorListener(new ErrorListener() {
            @Override
            public void onError(AppException error) {
                // A WrappedException is shown to the user; any other Google error falls back to
                // the paragraph source.
                if (!(error instanceof WrappedException)) {
                    // Remember when the Google endpoint failed and fall back to the paragraph API
                    if (MainActivity.lastSyncTime == 0) {
                        MainActivity.lastSyncTime = System.currentTimeMillis();
                    }
                    // Any earlier paragraph request is cancelled, so only one is in flight.
                    if (paragraphCall != null) {
                        paragraphCall.cancel();
                    }
                    paragraphCall = paragraphRepository.translateParagraph(text);
                } else {
                    String message = ErrorMessages.getAppErrorMessage(error);
                    view.showErrorMessage(message);
                }
            }
        });
        translateRepository.addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                TranslateResponse translateResponse = translateRepository.getResult2();
                if (translateResponse != null) {
                    // The text is evaluated asynchronously; if that fails, the original text is
                    // shown.
                    translateResponse.getTranslatedText(new JsCallback() {
                        @Override
                        public void onResult(String translatedText) {
                            view.showTranslation(translatedText);
                        }

                        @Override
                        public void onError(String originalText) {
                            view.showTranslation(originalText);
                        }
                    });
                }
            }
        });
    }

    /**
     * Both requests are cancelled first, so a reload never leaves two responses racing.
     */
    public void loadData() {
        if (translationCall != null) {
            translationCall.cancel();
        }
        if (paragraphCall != null) {
            paragraphCall.cancel();
        }
        // Keep using the paragraph API for 30 minutes after a Google endpoint failure
        if (MainActivity.lastSyncTime != 0 && System.currentTimeMillis() - MainActivity.lastSyncTime < 30 * 60 * 1000) {
            this.paragraphCall = paragraphRepository.translateParagraph(text);
        } else {
            MainActivity.lastSyncTime = 0L;
            this.translationCall = translateRepository.translate(text);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (translationCall != null) {
            translationCall.cancel();
        }
        if (paragraphCall != null) {
            paragraphCall.cancel();
        }
        if (translateRepository != null) {
            translateRepository.clearListeners();
        }
        if (paragraphRepository != null) {
            paragraphRepository.clearListeners();
        }
    }

    @Override
    protected GoogleTranslateApiService createModel() {
        // The same Google source that loadData uses, so its results also reach the base class.
        return translateRepository;
    }
}
