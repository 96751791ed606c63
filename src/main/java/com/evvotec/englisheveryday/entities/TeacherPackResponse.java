package com.evvotec.englisheveryday.entities;

public class TeacherPackResponse extends BaseResponse {

    @d.i.d.y.c_2("data")
    private TeacherPackData data;

    public TeacherPackData getData() {
        return data;
    }

    /**
     * No field has a default, so every getter can return null. The preview and the full collection
     * are separate VocabPack objects.
     */
    public class TeacherPackData {

        @d.i.d.y.c_2("action")
        private String action;

        @d.i.d.y.c_2("previewCollection")
        private VocabPack previewCollection;

        @d.i.d.y.c_2("teacher")
        private Teacher teacher;

        @d.i.d.y.c_2("vocabularyCollection")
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
