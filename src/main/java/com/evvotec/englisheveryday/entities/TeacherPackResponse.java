/*
 * Reply whose data object groups a teacher with two vocabulary packs, a preview collection and a
 * full vocabulary collection, plus an action string; every getter returns the deserialized value,
 * which is null when its key was absent.
 */
package com.evvotec.englisheveryday.entities;

import com.google.gson.annotations.SerializedName;

public class TeacherPackResponse extends BaseResponse {

    @SerializedName("data")
    private TeacherPackData data;

    public TeacherPackData getData() {
        return data;
    }

    public class TeacherPackData {

        /**
         * Kept as the raw string from the reply; no values are checked here.
         */
        @SerializedName("action")
        private String action;

        @SerializedName("previewCollection")
        private VocabPack previewCollection;

        @SerializedName("teacher")
        private Teacher teacher;

        @SerializedName("vocabularyCollection")
        private VocabPack vocabularyCollection;

        public String getAction() {
            return action;
        }

        public VocabPack getPreviewCollection() {
            return previewCollection;
        }

        public Teacher getTeacher() {
            return teacher;
        }

        public VocabPack getVocabularyCollection() {
            return vocabularyCollection;
        }
    }
}
