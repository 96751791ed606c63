package com.evvotec.englisheveryday.entities;

public class UrlCheckResponse extends BaseResponse {

    @d.i.d.y.c_2("data")
    private UrlCheckData data;

    public UrlCheckData getData() {
        return data;
    }

    /**
     * createdTime is kept as an unparsed String. existed defaults to false, so an unset flag reads
     * as not existing.
     */
    public class UrlCheckData {

        @d.i.d.y.c_2("createdTime")
        private String createdTime;

        @d.i.d.y.c_2("existed")
        private boolean existed;

        @d.i.d.y.c_2("url")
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
