/*
 * Models a dictionary lookup reply: getData yields the nested record holding the word, its
 * spelling, a found flag, a not-found url and an html body. The html is kept as received, and
 * getHtml decides per device whether to return it directly or pass it through CommonUtils first,
 * using contentSize as the size argument.
 */
package com.evvotec.englisheveryday.entities;

import com.evvotec.englisheveryday.utils.common.CommonUtils;

import com.google.gson.annotations.SerializedName;

public class OxfordResponse extends BaseResponse {
    @SerializedName("data")
    private OxfordData data;

    public OxfordData getData() {
        return data;
    }


    public class OxfordData {

        @SerializedName("word")
        private String word;

        @SerializedName("translatedContent")
        private String html;

        @SerializedName("isFound")
        private boolean isFound;

        @SerializedName("spelling")
        private String phonetic;

        @SerializedName("notFoundUrl")
        private String notFoundUrl;

        /**
         * Boxed so that a missing key stays null; getHtml turns null into 0 before passing it on.
         */
        @SerializedName("contentSize")
        private Long contentSize;

        public Long getContentSize() {
            return contentSize;
        }

        /**
         * On armv7 devices the stored text comes back untouched; on other devices it goes to
         * CommonUtils.decompressBase64Zstd along with contentSize. For example, a null size is
         * sent as 0 and a size of 5120 is sent as 5120. Nothing is cached, so every call repeats
         * the work.
         */
        public String getHtml() {
            if (CommonUtils.isArmv7Device()) {
                return html;
            } else {
                return CommonUtils.decompressBase64Zstd(html, contentSize == null ? 0 : contentSize.intValue());
            }

        }

        public String getNotFoundUrl() {
            return notFoundUrl;
        }

        public String getPhonetic() {
            return phonetic;
        }

        public String getWord() {
            return word;
        }

        public boolean isFound() {
            return isFound;
        }

        public void setFound(boolean found) {
            isFound = found;
        }

        /**
         * Stores the value exactly as given, so on non-armv7 devices getHtml still runs it through
         * the same helper.
         */
        public void setHtml(String html) {
            this.html = html;
        }

        public void setNotFoundUrl(String notFoundUrl) {
            this.notFoundUrl = notFoundUrl;
        }

        public void setPhonetic(String phonetic) {
            this.phonetic = phonetic;
        }

        public void setWord(String word) {
            this.word = word;
        }

        /**
         * Leaves out html and contentSize.
         */
        @Override
        public String toString() {
            return "OxfordData{" +
                    ", word='" + word + '\'' +
                    ", notFoundUrl=" + notFoundUrl +
                    ", isFound=" + isFound +
                    ", phonetic=" + phonetic +
                    '}';
        }
    }
}
