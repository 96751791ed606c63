/*
 * Drives the news detail screen: it builds the article model, translates selected text, loads
 * highlights and posts word lookups, and reports results to a NewsDetailView2. Translation first
 * goes through the article translator. A failure that is not a WrappedException records the time
 * in the shared static MainActivity.lastSyncTime and retries the same text with the sentence
 * translator. For 30 minutes after that failure, translate calls go straight to the sentence
 * translator. Each request kind keeps its pending Call, so a new request cancels the previous one
 * of the same kind.
 */
package com.evvotec.englisheveryday.features.newsdetail;

import android.content.Context;

import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.fragments.ModelPresenter;
import com.evvotec.englisheveryday.translate.api.GoogleTranslateApiService;
import com.evvotec.englisheveryday.translate.api.TranslationApiService;
import com.evvotec.englisheveryday.data.DataChangeListener;
import com.evvotec.englisheveryday.data.ErrorListener;
import com.evvotec.englisheveryday.entities.BaseResponse;
import com.evvotec.englisheveryday.entities.ParagraphTranslationResponse;
import com.evvotec.englisheveryday.entities.TranslateResponse;
import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.error.WrappedException;
import com.evvotec.englisheveryday.features.main.MainActivity;
import com.evvotec.englisheveryday.features.newsdetail.model.NewsDetailActionRequest;
import com.evvotec.englisheveryday.features.newsdetail.model.NewsDetailRequest;
import com.evvotec.englisheveryday.features.newsdetail.model.NewsHighlightRequest;
import com.evvotec.englisheveryday.utils.common.CommonUtils;
import com.evvotec.englisheveryday.utils.common.ErrorMessages;

import com.evgenii.jsevaluator.interfaces.JsCallback;
import retrofit2.Call;

public class NewsDetailPresenter extends ModelPresenter<NewsHighlightRequest> {

    /**
     * Holds the model most recently built by createModel.
     */
    private NewsHighlightRequest model4;
    // Language
    private String lang = "";


    /**
     * sourceText keeps the text of the last translate call, so the article translator's error
     * handler can resend it to the sentence translator.
     */
    private String articleId, sourceText = "";

    private GoogleTranslateApiService articleTranslator;
    private TranslationApiService sentenceTranslator;

    private NewsDetailActionRequest wordLookup;
    private NewsDetailRequest highlightLoader;

    private Call<TranslateResponse> pendingArticle;
    private Call<ParagraphTranslationResponse> pendingSentence;
    private Call<BaseResponse> pendingWordLookup;
    private Call<BaseResponse> pendingHighlights;

    public NewsDetailPresenter(Context context, final NewsDetailView2 view, String articleId, String language) {
        super(context, view);
        this.articleId = articleId;
        this.lang = language;
        sentenceTranslator = new TranslationApiService(RetrofitClient.getDefaultApi());
        sentenceTranslator.addErrorListener(new ErrorListener() {
            @Override
            public void onError(AppException error) {
                view.showError2(ErrorMessages.getAppErrorMessage(error));
            }
        });

        sentenceTranslator.addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                // Sentence translations arrive as a ready string and go straight to the view.
                view.showTranslation(sentenceTranslator.getResult2().getTranslatedText());
            }
        });

        articleTranslator = new GoogleTranslateApiService(RetrofitClient.getGsonApi());
        articleTranslator.addErrorListener(new ErrorListener() {
            @Override
            public void onError(AppException error) {
                if (!(error instanceof WrappedException)) {
                    // The timestamp is set only when it is zero, so a second failure inside the
                    // window does not extend it.
                    if (MainActivity.lastSyncTime == 0L) {
                        MainActivity.lastSyncTime = System.currentTimeMillis();
                    }
                    // GG translate can be failed or has an error, the translate via sentences
                    if (pendingSentence != null) {
                        pendingSentence.cancel();
                    }
                    // Resends the text of the failed call. Any earlier sentence call is cancelled
                    // first, so only one result reaches the view.
                    pendingSentence = sentenceTranslator.translateParagraph(sourceText);
                } else {
                    view.showError2(ErrorMessages.getAppErrorMessage(error));
                }
            }
        });

        articleTranslator.addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                if (articleTranslator.getResult2() != null) {
                    // The article result yields its text through an asynchronous JsCallback. Its
                    // error string also goes to showTranslation, so the view shows it in place of
                    // a translation.
                    articleTranslator.getResult2().getTranslatedText(new JsCallback() {
                        @Override
                        public void onResult(String translatedValue) {
                            view.showTranslation(translatedValue);
                        }

                        @Override
                        public void onError(String error) {
                            view.showTranslation(error);
                        }
                    });
                }
            }
        });

        // No listeners are registered on wordLookup here, so this class does not pass lookupWord
        // results to the view.
        wordLookup = new NewsDetailActionRequest(RetrofitClient.getDefaultApi());
        highlightLoader = new NewsDetailRequest(RetrofitClient.getDefaultApi());
        highlightLoader.addErrorListener(new ErrorListener() {
            @Override
            public void onError(AppException error) {
                view.showHighlightError(ErrorMessages.getAppErrorMessage(error));
            }
        });
        highlightLoader.addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                view.onHighlightsLoaded();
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
        // Drops the remembered text, cancels the two translation calls and detaches the listeners
        // registered in the constructor on all four services.
        sourceText = "";
        if (pendingArticle != null) {
            pendingArticle.cancel();
        }
        if (pendingSentence != null) {
            pendingSentence.cancel();
        }

        if (articleTranslator != null) {
            articleTranslator.clearListeners();
        }

        if (sentenceTranslator != null) {
            sentenceTranslator.clearListeners();
        }

        if (wordLookup != null) {
            wordLookup.clearListeners();
        }

        if (highlightLoader != null) {
            highlightLoader.clearListeners();
        }
    }

    public void loadHighlights(String articleId) {
        // Cancels a still-running highlight request so it is not left running alongside the new
        // one.
        if (pendingHighlights != null) {
            pendingHighlights.cancel();
        }
        pendingHighlights = highlightLoader.getNewsDetail(articleId);
    }

    @Override
    protected NewsHighlightRequest createModel() {
        // The device's Android id and the current lang value are captured when the model is built,
        // so a later language change needs a new model.
        model4 = new NewsHighlightRequest(RetrofitClient.getDefaultApi(), articleId, CommonUtils.getAndroidId(getContext()), lang);
        return model4;
    }

    public void setLanguage(String code) {
        // The code is stored before reloadModel, so any model that createModel builds afterwards
        // carries it.
        this.lang = code;
        reloadModel();
    }

    public void translate(String sentence) {
        if (pendingArticle != null) {
            pendingArticle.cancel();
        }

        if (pendingSentence != null) {
            pendingSentence.cancel();
        }

        this.sourceText = sentence;
        // Keep using the sentence translator for 30 minutes after the article translator failed
        if (MainActivity.lastSyncTime != 0 && System.currentTimeMillis() - MainActivity.lastSyncTime < 30 * 60 * 1000) {
            pendingSentence = sentenceTranslator.translateParagraph(sentence);
        } else {
            // The window has expired or never started, so the timestamp is cleared and the article
            // translator is tried again. For example, after a failure at minute 0, a call at
            // minute 20 goes to the sentence translator (20 min < 1,800,000 ms), while one at
            // minute 31 comes here.
            MainActivity.lastSyncTime = 0;
            pendingArticle = articleTranslator.translate(sentence);
        }
    }

    public void lookupWord(String word) {
        if (pendingWordLookup != null) {
            pendingWordLookup.cancel();
        }
        // Posts the word together with this device's Android id; an older lookup still in flight
        // is cancelled first.
        pendingWordLookup = wordLookup.postDeviceAction(CommonUtils.getAndroidId(getContext()), word);
    }
}
