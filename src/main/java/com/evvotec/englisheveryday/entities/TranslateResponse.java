package com.evvotec.englisheveryday.entities;

import android.os.Handler;
import android.os.Looper;

import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RemoteConfigManager;
import com.google.gson.annotations.SerializedName;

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

    /**
     * Falls back to the constructor text when data is null. A null or empty translations list
     * gives "", and only the first translation is used.
     */
    public String getTranslatedText() {
        if (data == null) {
            return text;
        }
        if(data.translations == null || data.translations.size()==0) {
            return "";
        }
        return l.a.a.b.d_2.a(data.translations.get(0).translatedText);
    }

    /**
     * Returns at once. The script runs later on the main thread with the constructor text, not
     * data, and the result goes to the callback.
     */
    public void getTranslatedText(d.f.a.f.c_2 translationCallback){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new d.f.a.c_2(App.getInstance()).b(RemoteConfigManager.getInstance().getParseTranslationJs(),translationCallback,"parseTranslation", text);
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
