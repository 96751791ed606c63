/*
 * Presents a writer screen whose model is a HighlightRequest built from the writer id, the
 * device's Android id and a language. The presenter also handles translation and decides which
 * service to use. loadWriter sends the url to the Google translator unless
 * MainActivity.lastSyncTime records a remote failure less than 30 minutes old, in which case the
 * local TranslationApiService is used instead. A remote error that is not a WrappedException
 * records that time and retries the same url through the local service. Notes are loaded through
 * ShortWritingRequest, and device actions are posted through NewsDetailActionRequest. Every
 * in-flight call is kept in a field, so starting a new request cancels the previous one, and
 * destroy cancels the translation calls and clears every repository's listeners.
 */
package com.evvotec.englisheveryday.features.writer;

import android.content.Context;

import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.data.DataChangeListener;
import com.evvotec.englisheveryday.data.ErrorListener;
import com.evvotec.englisheveryday.entities.BaseResponse;
import com.evvotec.englisheveryday.entities.ParagraphTranslationResponse;
import com.evvotec.englisheveryday.entities.TranslateResponse;
import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.error.WrappedException;
import com.evvotec.englisheveryday.features.main.MainActivity;
import com.evvotec.englisheveryday.features.newsdetail.model.NewsDetailActionRequest;
import com.evvotec.englisheveryday.features.writer.request.HighlightRequest;
import com.evvotec.englisheveryday.features.writer.request.ShortWritingRequest;
import com.evvotec.englisheveryday.fragments.ModelPresenter;
import com.evvotec.englisheveryday.translate.api.GoogleTranslateApiService;
import com.evvotec.englisheveryday.translate.api.TranslationApiService;
import com.evvotec.englisheveryday.utils.common.CommonUtils;
import com.evvotec.englisheveryday.utils.common.ErrorMessages;

public class WriterPresenter2 extends ModelPresenter<HighlightRequest> {
    private String writerId;
    /**
     * Passed to HighlightRequest when the model is created. setLanguage replaces it and then
     * reloads the model.
     */
    private String language = "";
    private TranslationApiService localRepository;
    private GoogleTranslateApiService remoteRepository;
    private HighlightRequest highlightRequest;
    private NewsDetailActionRequest writerStatusRepository;
    private ShortWritingRequest writerNoteRepository;
    /**
     * Each field holds the latest call of its kind so the next request can cancel it.
     */
    private retrofit2.Call<BaseResponse> writerStatusCall, writerNoteCall;
    private retrofit2.Call<ParagraphTranslationResponse> writerDetailCall;
    private retrofit2.Call<TranslateResponse> writerInfoCall;
    /**
     * The last url given to loadWriter. The remote error listener reads it to retry locally, and
     * destroy resets it to empty.
     */
    private String sourceUrl = "";

    /**
     * Wires each repository's listeners to the view, which is captured as final for the anonymous
     * listeners.
     */
    public WriterPresenter2(Context context, final WriterView view, String writerId, String language) {
        super(context, view);
        this.writerId = writerId;
        this.language = language;

        localRepository = new TranslationApiService(RetrofitClient.getDefaultApi());
        localRepository.addErrorListener(new ErrorListener() {
            @Override
            public void onError(AppException appException) {
                view.showError3(ErrorMessages.getAppErrorMessage(appException));
            }
        });
        localRepository.addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                // A local result is read synchronously as plain translated text, unlike the remote
                // result below.
                view.showTranslation(localRepository.getResult2().getTranslatedText());
            }
        });
        remoteRepository = new GoogleTranslateApiService(RetrofitClient.getGsonApi());
        remoteRepository.addErrorListener(new ErrorListener() {
            @Override
            public void onError(AppException appException) {
                // Only failures that are not a WrappedException trigger the local fallback; a
                // WrappedException is shown to the user as an error instead.
                if (!(appException instanceof WrappedException)) {
                    // Remember when the remote translator failed and fall back to the local one.
                    if (MainActivity.lastSyncTime == 0)
                        MainActivity.lastSyncTime = System.currentTimeMillis();

                    // Any pending local call is cancelled so only the fallback for the current
                    // sourceUrl reports back.
                    if (writerDetailCall != null) {
                        writerDetailCall.cancel();
                    }
                    writerDetailCall = localRepository.translateParagraph(sourceUrl);
                } else
                    view.showError3(ErrorMessages.getAppErrorMessage(appException));
            }
        });
        remoteRepository.addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                // The remote result yields its text through a JsCallback. On error, the callback's
                // originText is shown in place of a translation.
                if (remoteRepository.getResult2() != null)
                    remoteRepository.getResult2().getTranslatedText(new com.evgenii.jsevaluator.interfaces.JsCallback() {
                        @Override
                        public void onResult(String s) {
                            view.showTranslation(s);
                        }

                        @Override
                        public void onError(String originText) {
                            view.showTranslation(originText);
                        }
                    });
            }
        });
        // No listeners are added to this repository, so the outcome of postDeviceAction never
        // reaches the view.
        writerStatusRepository = new NewsDetailActionRequest(RetrofitClient.getDefaultApi());
        writerNoteRepository = new ShortWritingRequest(RetrofitClient.getDefaultApi());
        writerNoteRepository.addErrorListener(new ErrorListener() {
            @Override
            public void onError(AppException appException) {
                view.showNoteError(ErrorMessages.getAppErrorMessage(appException));
            }
        });
        writerNoteRepository.addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                // A successful note load is reported to the view as onWriterInfoChanged.
                view.onWriterInfoChanged();
            }
        });
    }

    @Override
    public void start() {
        super.start();
    }

    @Override
    public void destroy() {
        super.destroy();
        // The url is cleared first, then both translation calls are cancelled and all four
        // repositories lose their listeners.
        sourceUrl = "";
        if (writerInfoCall != null)
            writerInfoCall.cancel();
        if (writerDetailCall != null)
            writerDetailCall.cancel();
        if (remoteRepository != null) {
            remoteRepository.clearListeners();
        }
        if (localRepository != null) {
            localRepository.clearListeners();
        }
        if (writerStatusRepository != null)
            writerStatusRepository.clearListeners();
        if (writerNoteRepository != null)
            writerNoteRepository.clearListeners();
    }


    @Override
    protected HighlightRequest createModel() {
        // The model reads this.language at creation time, which is why setLanguage stores the new
        // value before reloading.
        highlightRequest = new HighlightRequest(RetrofitClient.getDefaultApi(), writerId, CommonUtils.getAndroidId(getContext()), this.language);
        return highlightRequest;
    }

    public void loadNote(String note) {
        // Cancelling the previous call means only the most recent note's result reaches the view.
        if (writerNoteCall != null)
            writerNoteCall.cancel();
        writerNoteCall = writerNoteRepository.load(note);
    }

    public void setLanguage(String language) {
        this.language = language;
        // The language is stored before reloadModel because createModel reads this.language.
        reloadModel();
    }

    public void loadWriter(String url) {
        // Both calls are cancelled because either translator may be in flight, depending on which
        // path the previous load took.
        if (writerInfoCall != null)
            writerInfoCall.cancel();
        if (writerDetailCall != null)
            writerDetailCall.cancel();
        // Saved before branching so a remote failure can retry this same url locally.
        sourceUrl = url;
        // Keep using the local translator for 30 minutes after the remote one failed.
        if (MainActivity.lastSyncTime != 0 && System.currentTimeMillis() - MainActivity.lastSyncTime < 1800000L) {
            writerDetailCall = localRepository.translateParagraph(url);
        } else {
            // Reached when no failure is recorded or the recorded one is at least 1,800,000 ms (30
            // × 60 × 1000) old; for example, 31 minutes after a failure. Resetting the time to 0
            // lets the next remote error start a new window.
            MainActivity.lastSyncTime = 0L;
            writerInfoCall = remoteRepository.translate(url);
        }
    }

    public void loadWriterStatus(String writerId) {
        if (writerStatusCall != null)
            writerStatusCall.cancel();
        // Uses the writerId parameter, not the field, together with the device's Android id.
        writerStatusCall = writerStatusRepository.postDeviceAction(CommonUtils.getAndroidId(getContext()), writerId);
    }

}
