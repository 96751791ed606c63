/*
 * Holds a single Word and a list of word strings as LiveData for observers to share. Getters
 * expose the mutable holders themselves. Both setters use setValue, which LiveData allows only on
 * the main thread, and they replace the whole value.
 */
package com.evvotec.englisheveryday.features.vocabulary;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.evvotec.englisheveryday.entities.Word;

import java.util.List;

public class VocabularyViewModel extends ViewModel {
    MutableLiveData<Word> wordLiveData = new MutableLiveData<>();
    MutableLiveData<List<String>> wordListLiveData = new MutableLiveData<>();

    public MutableLiveData<List<String>> getWordListLiveData() {
        return wordListLiveData;
    }

    public MutableLiveData<Word> getWordLiveData() {
        return wordLiveData;
    }

    public void setWordList(List<String> wordList) {
        wordListLiveData.setValue(wordList);
    }

    public void setWord(Word word) {
        wordLiveData.setValue(word);
    }
}
