/*
 * Reply whose data object carries one country string, defaulting to empty, read through getData
 * and then getCountry.
 */
package com.evvotec.englisheveryday.entities;

import com.google.gson.annotations.SerializedName;

public class CountryResponse extends BaseResponse {

    @SerializedName("data")
    private CountryData data;

    public CountryData getData() {
        return data;
    }

    public class CountryData {
        @SerializedName("country")
        private String country = "";

        public String getCountry() {
            return country;
        }
    }
}
