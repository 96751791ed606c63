/*
 * Holds either a fetched HTML page or a Gson-filled image list. getTranslatedText runs a script
 * from RemoteConfigManager over the stored HTML to pull out image suggestions, and ImageInfo picks
 * between a URL and inline base64 data for each image.
 */
package com.evvotec.englisheveryday.entities;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evgenii.jsevaluator.JsEvaluator;
import com.evgenii.jsevaluator.interfaces.JsCallback;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RemoteConfigManager;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ImageSearchResponse extends BaseResponse {
    private String html = "";
    public List<ImageInfo> data;

    public ImageSearchResponse() {
    }

    public ImageSearchResponse(String html) {
        this.html = html;
    }

    public void getTranslatedText(JsCallback translationCallback) {
        // Posting to the main looper makes the evaluator run on the main thread whichever thread
        // calls this; the method returns at once and the result arrives later through the
        // callback.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new JsEvaluator(App.getInstance()).callFunction(RemoteConfigManager.getInstance().getParseImageJs(), translationCallback, "getSuggestedPhotos",
                        html, RemoteConfigManager.getInstance().getGoogleImageLimitNum(), RemoteConfigManager.getInstance().getGoogleImageMinSize());
            }
        });
    }

    public static class ImageInfo {
        @SerializedName("base64")
        public String base64;
        @SerializedName("height")
        public String height;
        @SerializedName("width")
        public String width;
        @SerializedName("url")
        public String url;


        public String getImageData() {
            // An empty or null url falls back to base64; isUrl uses the same test, so it tells
            // callers which form this returned.
            if (TextUtils.isEmpty(url)) {
                return base64;
            }
            return url;
        }

        public boolean isUrl(){
            return !TextUtils.isEmpty(url);
        }
    }
}
