/*
 * Translates a text query through a primary service (translationRepository) and a fallback
 * paragraph service (dictionaryRepository), and reports the outcome to a TranslationCallback.
 * translate cancels pending calls, remembers the query and picks a service. A primary failure that
 * is not a WrappedException stamps the shared static MainActivity.lastSyncTime and retries the
 * same query on the fallback, and translate keeps using the fallback for 30 minutes from that
 * stamp. Results arrive through listeners wired once in the constructor, and release cancels the
 * calls and clears those listeners.
 */
package com.evvotec.englisheveryday.features.exercise;

import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.translate.api.GoogleTranslateApiService;
import com.evvotec.englisheveryday.translate.api.TranslationApiService;
import com.evvotec.englisheveryday.data.DataChangeListener;
import com.evvotec.englisheveryday.data.ErrorListener;
import com.evvotec.englisheveryday.entities.ParagraphTranslationResponse;
import com.evvotec.englisheveryday.entities.TranslateResponse;
import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.error.WrappedException;
import com.evvotec.englisheveryday.features.main.MainActivity;
import com.evvotec.englisheveryday.utils.common.ErrorMessages;

import com.evgenii.jsevaluator.interfaces.JsCallback;
import retrofit2.Call;

public class TranslationController {
    private Call<TranslateResponse> translationCall;
    private Call<ParagraphTranslationResponse> dictionaryCall;
    private GoogleTranslateApiService translationRepository;
    private TranslationApiService dictionaryRepository;
    /**
     * Holds the query of the latest translate call; the primary error listener resends it to the
     * fallback, and release resets it to empty.
     */
    private String currentQuery = "";

    public TranslationController(final TranslationCallback callback) {
        dictionaryRepository = new TranslationApiService(RetrofitClient.getDefaultApi());
        dictionaryRepository.addErrorListener(new ErrorListener() {
            @Override
            public void onError(AppException e) {
                callback.onTranslationError(ErrorMessages.getAppErrorMessage(e));
            }
        });
        dictionaryRepository.addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                // On fallback success, the text is read from the repository's latest result and
                // passed straight to the callback.
                callback.onTranslated(dictionaryRepository.getResult2().getTranslatedText());
            }
        });
        translationRepository = new GoogleTranslateApiService(RetrofitClient.getGsonApi());
        translationRepository.addErrorListener(new ErrorListener() {
            @Override
            public void onError(AppException e) {
                // Only WrappedException errors reach the caller; any other primary failure is
                // hidden by switching this query to the fallback.
                if (!(e instanceof WrappedException)) {
                    // The stamp is set only when it is zero, so the 30-minute window counts from
                    // the first failure, not the latest.
                    if (MainActivity.lastSyncTime == 0) {
                        MainActivity.lastSyncTime = System.currentTimeMillis();
                    }
                    // An earlier fallback call is cancelled so that only the retry for the current
                    // query is left running.
                    if (dictionaryCall != null) {
                        dictionaryCall.cancel();
                    }
                    dictionaryCall = dictionaryRepository.translateParagraph(currentQuery);
                } else {
                    callback.onTranslationError(ErrorMessages.getAppErrorMessage(e));
                }
            }
        });
        translationRepository.addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                if (translationRepository.getResult2() != null) {
                    // The primary result yields its text through a JsCallback rather than a return
                    // value, and both its result and its error message are forwarded to the
                    // callback.
                    translationRepository.getResult2().getTranslatedText(new JsCallback() {
                        @Override
                        public void onResult(String result) {
                            callback.onTranslated(result);
                        }

                        @Override
                        public void onError(String message) {
                            callback.onTranslationError(message);
                        }
                    });
                }
            }
        });
    }

    /**
     * Cancels both pending calls before starting the new one, so only the latest query is left
     * running.
     */
    public void translate(String query) {
        if (translationCall != null) {
            translationCall.cancel();
        }
        if (dictionaryCall != null) {
            dictionaryCall.cancel();
        }
        currentQuery = query;
        // Within 30 minutes of a failed primary translation, use the fallback service
        if (MainActivity.lastSyncTime != 0 && (System.currentTimeMillis() - MainActivity.lastSyncTime) < 1800000) {
            // For example, a failure stamped 10 minutes ago gives 600000 ms elapsed, which is
            // under 1800000, so the query goes straight to the fallback.
            dictionaryCall = dictionaryRepository.translateParagraph(query);
        } else {
            // Once 30 minutes or more have passed, or when no failure is stamped, the stamp is
            // cleared and the primary service is tried; a new non-wrapped failure starts a fresh
            // window.
            MainActivity.lastSyncTime = 0;
            translationCall = translationRepository.translate(query);
        }
    }

    /**
     * Cancels both calls and clears the repositories' listeners; listeners are added only in the
     * constructor, so nothing re-adds them after this.
     */
    public void release() {
        currentQuery = "";
        if (translationCall != null) {
            translationCall.cancel();
        }
        if (dictionaryCall != null) {
            dictionaryCall.cancel();
        }
        if (translationRepository != null) {
            translationRepository.clearListeners();
        }
        if (dictionaryRepository != null) {
            dictionaryRepository.clearListeners();
        }
    }
}
