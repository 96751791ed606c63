package com.evvotec.englisheveryday.entities;

public class CountryResponse extends BaseResponse {

    @d.i.d.y.c_2("data")
    private CountryData data;

    public CountryData getData() {
        return data;
    }

    public class CountryData {
        /**
         * Starts as "", so getCountry returns empty rather than null when unset.
         */
        @d.i.d.y.c_2("country")
        private String country = "";

        public String getCountry() {
            return country;
        }
    }
}
