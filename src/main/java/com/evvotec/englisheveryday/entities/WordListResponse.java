/*
 * Models a reply whose data object holds a list of Word entries under the key words.
 */
package com.evvotec.englisheveryday.entities;

import java.util.Collections;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class WordListResponse extends BaseResponse {
    @SerializedName("data")
    private WordListData data;

    public WordListData getData() {
        return data;
    }

    /**
     * Static, unlike most data holders here, so it can be created without an outer response
     * instance.
     */
    public static class WordListData {

        @SerializedName("words")
        private List<Word> wordList = Collections.emptyList();

        public List<Word> getWordList() {
            return wordList;
        }
    }
}
