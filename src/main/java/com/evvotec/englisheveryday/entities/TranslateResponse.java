/*
 * Carries a translation either as Gson-filled data or as raw text. The no-argument getter reads
 * the first parsed translation, while the callback form runs a script from RemoteConfigManager
 * over the raw text on the main thread.
 */
package com.evvotec.englisheveryday.entities;

import android.os.Handler;
import android.os.Looper;

import com.evgenii.jsevaluator.JsEvaluator;
import com.evgenii.jsevaluator.interfaces.JsCallback;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RemoteConfigManager;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.StringEscapeUtils;

import java.util.List;

public class TranslateResponse extends BaseResponse {
    private String text = "";
    @SerializedName("data")
    public TranslationWrapper data;

    public TranslateResponse() {
    }

    public TranslateResponse(String text) {
        this.text = text;
    }

    public String getTranslatedText() {
        if (data == null) {
            return text;
        }
        // A null or empty translations list gives an empty string; otherwise only the first item
        // is used, with HTML entities decoded, e.g. "&amp;" becomes "&".
        if(data.translations == null || data.translations.size()==0) {
            return "";
        }
        return StringEscapeUtils.unescapeHtml4(data.translations.get(0).translatedText);
    }

    public void getTranslatedText(JsCallback translationCallback){
        // Returns at once; the parseTranslation result reaches the callback later, from the
        // evaluator on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new JsEvaluator(App.getInstance()).callFunction(RemoteConfigManager.getInstance().getParseTranslationJs(),translationCallback,"parseTranslation", text);
            }
        });
    }

  public static class TranslationItem {
        @SerializedName("translatedText")
        public String translatedText;
    }

    public static class TranslationWrapper {
        @SerializedName("translations")
        public List<TranslationItem> translations;
    }
}
