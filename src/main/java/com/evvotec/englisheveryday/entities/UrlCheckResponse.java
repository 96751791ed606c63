/*
 * Reply for a URL lookup whose data reports whether the URL already existed, plus the URL and its
 * creation time as strings.
 */
package com.evvotec.englisheveryday.entities;

import com.google.gson.annotations.SerializedName;

public class UrlCheckResponse extends BaseResponse {

    @SerializedName("data")
    private UrlCheckData data;

    public UrlCheckData getData() {
        return data;
    }

    public class UrlCheckData {

        /**
         * Kept as the raw string, with no parsing.
         */
        @SerializedName("createdTime")
        private String createdTime;

        /**
         * Stays false when the key is missing from the reply.
         */
        @SerializedName("existed")
        private boolean existed;

        @SerializedName("url")
        private String url;

        public String getCreatedTime() {
            return createdTime;
        }

        public String getUrl() {
            return url;
        }

        public boolean isExisted() {
            return existed;
        }
    }
}
