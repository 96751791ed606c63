package com.evvotec.englisheveryday.entities.home;

import com.google.gson.annotations.SerializedName;
import com.evvotec.englisheveryday.entities.BaseResponse;
import com.evvotec.englisheveryday.entities.SuggestionNewVocab;

import java.util.Collections;
import java.util.List;

public class SuggestedWordsResponse extends BaseResponse {

    @SerializedName("data")
    private SuggestedWordsData data;

    public SuggestedWordsData getData() {
        return data;
    }

    /**
     * Returns an empty list when there is no data object, so callers need not check data first.
     */
    public List<SuggestionNewVocab> getSuggestionWords() {
        if (data == null)
            return Collections.emptyList();
        return data.getSuggestionWords();
    }

    public class SuggestedWordsData {

        @SerializedName("suggestionWords")
        private List<SuggestionNewVocab> suggestionWords = Collections.emptyList();

        public List<SuggestionNewVocab> getSuggestionWords() {
            return suggestionWords;
        }
    }


}
