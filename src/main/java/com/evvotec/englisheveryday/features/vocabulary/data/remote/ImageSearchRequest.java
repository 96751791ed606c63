package com.evvotec.englisheveryday.features.vocabulary.data.remote;

import android.net.Uri;
import android.text.TextUtils;

import com.evvotec.englisheveryday.RemoteConfigManager;
import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.ImageSearchResponse;
import com.evvotec.englisheveryday.network.api.ImageService;

/**
 * API thông qua mạng lấy link ảnh Google.
 */
public class ImageSearchRequest extends RetrofitDataSource<ImageSearchResponse> {

    protected ImageService imageApi;

    public ImageSearchRequest(ImageService imageAPI) {
        this.imageApi = imageAPI;
    }

    /**
     * A null word becomes empty. The URL template comes from remote config, with a built-in
     * fallback, and every "%s" is replaced by the word, URL-encoded here.
     */
    public retrofit2.Call<ImageSearchResponse> searchImage(String word) {
        if (word == null) {
            word = "";
        }
        String url = RemoteConfigManager.getInstance().getAndroidGoogleImageUrl();
        if (TextUtils.isEmpty(url)) {
            url = "https:" + "//" + "www.google.com/" + "search?tbm=isch&tbs=isz%3Am&q=\"" + "%s" + "\"";
        }
        String finalURL = url.replace("%s", Uri.encode(word));

        retrofit2.Call<ImageSearchResponse> call = imageApi.getImage(finalURL);
        call.enqueue(this);
        return call;
    }
}
