/*
 * Holds a server reply whose data object carries a single url, reached through getData and then
 * getImageUrl. getData returns null when the reply has no data object.
 */
package com.evvotec.englisheveryday.entities;

import com.google.gson.annotations.SerializedName;

public class ImageResponse extends BaseResponse {
    @SerializedName("data")
    private ImageData data;

    public ImageData getData() {
        return data;
    }

    /**
     * Inner class that carries only the url field.
     */
    public class ImageData {
        @SerializedName("url")
        private String imageUrl;

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
