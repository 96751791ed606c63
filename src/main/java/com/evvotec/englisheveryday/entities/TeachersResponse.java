/*
 * Reply whose data object lists teachers and vocabulary packs; both getters guarantee a non-null
 * list.
 */
package com.evvotec.englisheveryday.entities;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class TeachersResponse extends BaseResponse {

    @SerializedName("data")
    private TeachersData data;

    public TeachersData getData() {
        return data;
    }

    public class TeachersData {

        @SerializedName("vocabularyCollections")
        private List<VocabPack> vocabPacks = Collections.emptyList();

        @SerializedName("teachers")
        private List<Teacher> teachers = Collections.emptyList();

        public List<Teacher> getTeachers() {
            // An explicit JSON null overwrites the empty-list initializer, so the getter checks
            // again and substitutes the immutable empty list.
            return teachers != null ? teachers : Collections.<Teacher>emptyList();
        }

        public List<VocabPack> getVocabPacks() {
            return vocabPacks != null ? vocabPacks : Collections.<VocabPack>emptyList();
        }
    }
}
