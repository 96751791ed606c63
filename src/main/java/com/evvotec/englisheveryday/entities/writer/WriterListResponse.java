/*
 * Maps a response whose "data" object holds a "shortWriters" array of WriterInfo entries. getData
 * returns that payload, which stays null when the JSON had no data object.
 */
package com.evvotec.englisheveryday.entities.writer;

import com.evvotec.englisheveryday.entities.BaseResponse;
import com.evvotec.englisheveryday.entities.WriterInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WriterListResponse extends BaseResponse {

    @SerializedName("data")
    private WriterListData data;

    public WriterListData getData() {
        return data;
    }

    public class WriterListData {
        @SerializedName("shortWriters")
        private List<WriterInfo> writerInfos;

        public List<WriterInfo> getWriterInfos() {
            return writerInfos;
        }
    }
}
