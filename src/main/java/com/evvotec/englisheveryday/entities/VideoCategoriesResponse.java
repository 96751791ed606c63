package com.evvotec.englisheveryday.entities;

import java.util.Collections;
import java.util.List;

public class VideoCategoriesResponse extends BaseResponse {
    @d.i.d.y.c_2("data")
    private VideoCategoriesData data;

    public VideoCategoriesData getData() {
        return data;
    }

    public class VideoCategoriesData {

        /**
         * Starts as an immutable empty list. Adding to it before it is replaced throws
         * UnsupportedOperationException.
         */
        @d.i.d.y.c_2("videoCategories")
        private List<Chanel> categories = Collections.emptyList();

        public List<Chanel> getCategoriesList(){
            return categories;
        }
    }


}
