package com.evvotec.englisheveryday.entities;

import java.util.Collections;
import java.util.List;

public class WordGameResponse extends BaseResponse {

    @d.i.d.y.c_2("data")
    private WordGameData data;

    public WordGameData getData() {
        return data;
    }

    /**
     * The word list starts empty and immutable. lastWordGame has no default and may be null.
     */
    public class WordGameData {

        @d.i.d.y.c_2("words")
        private List<WordGame> wordGames = Collections.emptyList();

        @d.i.d.y.c_2("lastWord")
        private LastWordGame lastWordGame;

        public LastWordGame getLastWordGame() {
            return lastWordGame;
        }

        public List<WordGame> getWordGames() {
            return wordGames;
        }
    }
}
