/*
 * Holds a LiveData list of words for observers; publishWords replaces its value, removing ad
 * entries unless all items are requested or the user is pro.
 */
package com.evvotec.englisheveryday.features.vocabulary;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.entities.ItemWordAd;
import com.evvotec.englisheveryday.entities.Word;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages publishing a list of words to be observed later
 */
public class WordListViewModel extends ViewModel {
    MutableLiveData<List<Word>> wordsLiveData = new MutableLiveData<>();

    public MutableLiveData<List<Word>> getWords() {
        return wordsLiveData;
    }

    /**
     * Must run on the main thread because it uses setValue. Example: [word1, ad, word2] with all
     * false for a free user publishes [word1, word2]; with all true, or for a pro user, the list
     * is published unchanged.
     */
    public void publishWords(List<Word> words, boolean all) {
        if (all || App.isProUser()) {
            wordsLiveData.setValue(words);
        } else {
            List<Word> wordsFiltered = new ArrayList<>();
            for (Object item : words) {
                if (item instanceof ItemWordAd) continue;
                wordsFiltered.add((Word) item);
            }
            wordsLiveData.setValue(wordsFiltered);
        }
    }


}
