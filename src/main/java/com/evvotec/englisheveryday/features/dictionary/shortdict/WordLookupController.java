/*
 * Resolves a word through a chain of sources and reports each outcome to a ShortDictCallback.
 * searchWord first tries a local database, then the short-dictionary request; when that finds
 * nothing or fails, loadWord asks a translator for a plain translation. googleTranslator is tried
 * first, and a non-wrapped error from it records a failure time in MainActivity.lastSyncTime and
 * switches to glosbeTranslator. Because that timestamp is static, every controller keeps using
 * glosbeTranslator for 30 minutes after the first recorded failure.
 */
package com.evvotec.englisheveryday.features.dictionary.shortdict;

import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.data.DataChangeListener;
import com.evvotec.englisheveryday.data.ErrorListener;
import com.evvotec.englisheveryday.database2.AvDatabase;
import com.evvotec.englisheveryday.database2.BaseDatabase;
import com.evvotec.englisheveryday.database2.OfflineDictReader;
import com.evvotec.englisheveryday.database2.OxfordDatabase;
import com.evvotec.englisheveryday.database2.OxfordDictReader;
import com.evvotec.englisheveryday.entities.ParagraphTranslationResponse;
import com.evvotec.englisheveryday.entities.TranslateResponse;
import com.evvotec.englisheveryday.entities.shortdict.ShortDictData;
import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.error.WrappedException;
import com.evvotec.englisheveryday.features.main.MainActivity;
import com.evvotec.englisheveryday.translate.api.GoogleTranslateApiService;
import com.evvotec.englisheveryday.translate.api.TranslationApiService;
import com.evvotec.englisheveryday.utils.common.ErrorMessages;

import net.sqlcipher.database.SQLiteDatabase;
import com.evgenii.jsevaluator.interfaces.JsCallback;
import retrofit2.Call;

public class WordLookupController {
    private ShortDictCallback callback;
    private String word;

    private ShortDictRequest shortDictRequest;
    private GoogleTranslateApiService googleTranslator;
    private TranslationApiService glosbeTranslator;

    /**
     * Handles to in-flight translation calls, kept so that a new translation or cancelAll can
     * cancel the previous one.
     */
    private Call<TranslateResponse> googleCall;
    private Call<ParagraphTranslationResponse> glosbeCall;

    /**
     * Written by execute on a database worker and read back in onResult; both database branches
     * share it.
     */
    private ShortDictData result;

    public WordLookupController(String word, ShortDictCallback callback) {
        this.word = word;
        this.callback = callback;

        glosbeTranslator = new TranslationApiService(RetrofitClient.getDefaultApi());
        // Errors from glosbeTranslator go straight to the callback as a readable message.
        glosbeTranslator.addErrorListener(new ErrorListener() {
            @Override
            public void onError(AppException exception) {
                callback.showError(ErrorMessages.getAppErrorMessage(exception));
            }
        });

        glosbeTranslator.addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                String translated = glosbeTranslator.getResult2().getTranslatedText();
                callback.showTranslation(translated);
            }
        });

        googleTranslator = new GoogleTranslateApiService(RetrofitClient.getGsonApi());
        googleTranslator.addErrorListener(new ErrorListener() {
            @Override
            public void onError(AppException exception) {
                // A WrappedException is shown as an error. Any other failure records the failure
                // time, but only if none is recorded yet, so the 30-minute window counts from the
                // first failure. The same word is then sent to glosbeTranslator after any call
                // already running there is cancelled.
                if (!(exception instanceof WrappedException)) {
                    if (MainActivity.lastSyncTime == 0)
                        MainActivity.lastSyncTime = System.currentTimeMillis();

                    if (glosbeCall != null)
                        glosbeCall.cancel();
                    glosbeCall = glosbeTranslator.translateParagraph(word);
                } else {
                    callback.showError(ErrorMessages.getAppErrorMessage(exception));
                }
            }
        });

        googleTranslator.addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                TranslateResponse result = googleTranslator.getResult2();
                if (result != null) {
                    // The text is produced asynchronously through a JsCallback, and on error the
                    // error string itself is shown in the translation area.
                    result.getTranslatedText(new JsCallback() {
                        @Override
                        public void onResult(String translation) {
                            callback.showTranslation(translation);
                        }

                        @Override
                        public void onError(String error) {
                            callback.showTranslation(error);
                        }
                    });
                }
            }
        });

        shortDictRequest = new ShortDictRequest(word);
        shortDictRequest.addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                // Only a response whose data is marked found is shown as a dictionary result. A
                // null response, null data or a not-found result falls through to translation.
                if (shortDictRequest.getResult2() != null && shortDictRequest.getResult2().getData() != null) {
                    ShortDictData data = shortDictRequest.getResult2().getData();
                    if (data.isFound()) {
                        callback.showResult(data);
                        return;
                    }
                }

                loadWord();
            }
        });
        // Any failure of the request also falls back to translation.
        shortDictRequest.addErrorListener(new ErrorListener() {
            @Override
            public void onError(AppException error) {
                loadWord();
            }
        });
    }

    /**
     * With replaceVI2EN false, the Oxford database is tried when it is available; with true, the
     * offline dictionary is tried when it is enabled. A miss in either goes to the network request
     * with the same flag, and when the matching database is unavailable the request is sent
     * directly. Only one branch runs, so each call starts at most one database job.
     */
    public void searchWord(boolean replaceVI2EN) {

        if (callback != null) callback.showLoading();

        if (!replaceVI2EN && BaseDatabase.isDatabaseAvailable(false)) {
            OxfordDatabase.getInstance().runAsyncWithType(new BaseDatabase.DbJobCallback() {
                @Override
                public long execute(SQLiteDatabase db) {
                    OxfordDictReader reader = new OxfordDictReader(db);
                    // The lookup runs on the database worker; onResult then chooses between
                    // showing this result and querying the network.
                    result = reader.lookupShortDict(word);
                    return 0;
                }

                @Override
                public long onResult(long result) {

                    if (WordLookupController.this.result != null && WordLookupController.this.result.isFound()) {
                        callback.showResult(WordLookupController.this.result);
                    } else {
                        shortDictRequest.fetch(replaceVI2EN);
                    }

                    return 0;
                }
            }, BaseDatabase.TYPE_OXFORD);
            return;
        }
        if (replaceVI2EN && BaseDatabase.isOfflineDictEnabled()) {
            AvDatabase.getInstance().runAsyncWithType(new BaseDatabase.DbJobCallback() {
                @Override
                public long execute(SQLiteDatabase db) {
                    OfflineDictReader reader = new OfflineDictReader(db);
                    result = reader.lookupShortDict(word);
                    return 0;
                }

                @Override
                public long onResult(long result) {

                    if (WordLookupController.this.result != null && WordLookupController.this.result.isFound()) {
                        callback.showResult(WordLookupController.this.result);
                        return 0;
                    }

                    shortDictRequest.fetch(replaceVI2EN);

                    return 0;
                }
            }, BaseDatabase.TYPE_MAIN);
        } else
            shortDictRequest.fetch(replaceVI2EN);
    }

    /**
     * Clears the word, cancels both pending translation calls and removes the translators'
     * listeners, so translator responses that arrive later reach no listener.
     */
    public void cancelAll() {
        word = "";
        if (googleCall != null)
            googleCall.cancel();
        if (glosbeCall != null)
            glosbeCall.cancel();
        if (googleTranslator != null)
            googleTranslator.clearListeners();
        if (glosbeTranslator != null)
            glosbeTranslator.clearListeners();
    }

    /**
     * Any running translation is cancelled before a new one starts, so only the latest result
     * reaches the callback. A null word shows an empty translation instead.
     */
    public void loadWord() {

        if (googleCall != null)
            googleCall.cancel();
        if (glosbeCall != null)
            glosbeCall.cancel();

        if (word == null) {
            if (callback != null)
                callback.showTranslation("");
            return;
        }

        if (callback != null) callback.showLoading();

        // A lastSyncTime of 0 means no recorded failure. With a failure 10 minutes ago, 600,000 ms
        // is below 1,800,000 ms, so glosbeTranslator is used. At 31 minutes the timestamp is reset
        // to 0 and googleTranslator is tried again.
        if (MainActivity.lastSyncTime != 0 && System.currentTimeMillis() - MainActivity.lastSyncTime < 30 * 60 * 1000) {
            // within 30 minutes of a Google translation failure, keep using the fallback translator
            glosbeCall = glosbeTranslator.translateParagraph(word);
        } else {
            MainActivity.lastSyncTime = 0;
            googleCall = googleTranslator.translate(word);
        }

    }
}
