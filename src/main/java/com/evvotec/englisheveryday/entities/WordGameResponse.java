/*
 * Reply whose data object holds a list of played words and the last word, with the word list
 * guaranteed non-null.
 */
package com.evvotec.englisheveryday.entities;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class WordGameResponse extends BaseResponse {

    @SerializedName("data")
    private WordGameData data;

    public WordGameData getData() {
        return data;
    }

    public class WordGameData {

        @SerializedName("words")
        private List<WordGame> wordGames = Collections.emptyList();

        @SerializedName("lastWord")
        private LastWordGame lastWordGame;

        public LastWordGame getLastWordGame() {
            return lastWordGame;
        }

        public List<WordGame> getWordGames() {
            // An explicit null in the reply overrides the empty-list default, so the getter falls
            // back to the immutable empty list.
            return wordGames == null ? Collections.<WordGame>emptyList() : wordGames;
        }
    }
}
