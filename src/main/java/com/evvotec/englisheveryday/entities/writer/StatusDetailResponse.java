/*
 * Wraps the Gson-mapped "data" object of a response as one StatusDetail, read back through
 * getData.
 */
package com.evvotec.englisheveryday.entities.writer;

import com.evvotec.englisheveryday.entities.BaseResponse;

import com.google.gson.annotations.SerializedName;

public class StatusDetailResponse extends BaseResponse {
    @SerializedName("data")
    private StatusDetail statusDetail;

    public StatusDetail getData() {
        return statusDetail;
    }
}
