/*
 * Reply whose data object maps the "videoCategories" array to a list of Chanel items, read through
 * getData and then getCategoriesList.
 */
package com.evvotec.englisheveryday.entities;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class VideoCategoriesResponse extends BaseResponse {
    @SerializedName("data")
    private VideoCategoriesData data;

    /**
     * Null when the reply carried no data object.
     */
    public VideoCategoriesData getData() {
        return data;
    }

    public class VideoCategoriesData {

        @SerializedName("videoCategories")
        private List<Chanel> categories = Collections.emptyList();

        public List<Chanel> getCategoriesList(){
            return categories;
        }
    }


}
