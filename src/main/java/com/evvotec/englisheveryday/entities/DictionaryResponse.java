/*
 * Wraps a dictionary lookup reply; getDictHtml loads an HTML template from the app assets, chosen
 * by the night-mode preference, and inserts the entry's content into it.
 */
package com.evvotec.englisheveryday.entities;

import android.content.Context;
import android.text.TextUtils;

import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.utils.common.CommonUtils;
import com.google.gson.annotations.SerializedName;

public class DictionaryResponse extends BaseResponse {

    @SerializedName("data")
    private DictionaryEntry data;

    public DictionaryEntry getData() {
        return data;
    }

    public class DictionaryEntry {

        @SerializedName("ev")
        private String content;

        @SerializedName("word")
        private String word;

        @SerializedName("isFound")
        private boolean isFound;


        /**
         * Per-entry cache of the template text; null means it has not been loaded yet.
         */
        private String CONTENT_HTML = null;

        public boolean isFound() {
            return isFound;
        }

        public void setFound(boolean found) {
            isFound = found;
        }

        private String getContentHtml(Context context) {
            // Loaded on first use and cached per entry, so the night-mode setting at that moment
            // picks the asset for every later call.
            if (CONTENT_HTML == null) {
                CONTENT_HTML = CommonUtils.readAssetText(context, AppPreferences.getInstance().isNightMode() ? "css/av_content_night_mode.html" : "css/av_content.html");
            }
            return CONTENT_HTML;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public String getDictHtml(Context context) {
            if (TextUtils.isEmpty(content)) {
                return getContentHtml(context);
            }
            // String.replace swaps every literal "word" in the template for the content, so a
            // template holding it twice gets the content twice; null or empty content returns the
            // bare template.
            return getContentHtml(context).replace("word", content);
        }

        public String getWord() {
            return word;
        }

        public void setWord(String word) {
            this.word = word;
        }
    }
}
