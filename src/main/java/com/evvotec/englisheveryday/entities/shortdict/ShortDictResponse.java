/*
 * Wraps the Gson-mapped "data" object of a dictionary response as a ShortDictData on top of
 * BaseResponse.
 */
package com.evvotec.englisheveryday.entities.shortdict;

import com.evvotec.englisheveryday.entities.BaseResponse;

import com.google.gson.annotations.SerializedName;

public class ShortDictResponse extends BaseResponse {

    @SerializedName("data")
    private ShortDictData data;

    public ShortDictData getData() {
        return data;
    }
}
