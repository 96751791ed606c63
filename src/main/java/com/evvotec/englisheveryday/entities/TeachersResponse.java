package com.evvotec.englisheveryday.entities;

import java.util.Collections;
import java.util.List;

public class TeachersResponse extends BaseResponse {

    @d.i.d.y.c_2("data")
    private TeachersData data;

    public TeachersData getData() {
        return data;
    }

    /**
     * Both lists start as immutable empty lists, so the getters return empty rather than null when
     * unset.
     */
    public class TeachersData {

        @d.i.d.y.c_2("vocabularyCollections")
        private List<VocabPack> vocabPacks = Collections.emptyList();

        @d.i.d.y.c_2("teachers")
        private List<Teacher> teachers = Collections.emptyList();

        public List<Teacher> getTeachers() {
            return teachers;
        }

        public List<VocabPack> getVocabPacks() {
            return vocabPacks;
        }
    }
}
