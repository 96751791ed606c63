/*
 * Holds the vocabulary pack list as LiveData shared by fragments of one activity. setPacks uses
 * setValue, so it must be called on the main thread.
 */
package com.evvotec.englisheveryday.features.vocabulary;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.evvotec.englisheveryday.entities.VocabPack;

import java.util.List;

public class VocabPackViewModel extends ViewModel {
    MutableLiveData<List<VocabPack>> packs;

    public VocabPackViewModel() {
        packs = new MutableLiveData<>();
    }

    public MutableLiveData<List<VocabPack>> getPacks() {
        return packs;
    }

    public void setPacks(List<VocabPack> data) {
        packs.setValue(data);
    }
}
