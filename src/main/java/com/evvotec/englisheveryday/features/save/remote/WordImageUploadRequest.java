/*
 * Uploads an image chosen for a word as a multipart map through ApiService.uploadWordImages, and
 * this RetrofitDataSource receives the response as the call's Callback. The image string decides
 * the part: a base64 data URL goes in "base64", a string starting with "http" goes in "url", and
 * anything else is read as a local file path and sent as a file part. The word is always added as
 * "word".
 */
package com.evvotec.englisheveryday.features.save.remote;

import android.text.TextUtils;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.ImageResponse;
import com.evvotec.englisheveryday.network.api.ApiService;
import com.evvotec.englisheveryday.utils.common.FileUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class WordImageUploadRequest extends RetrofitDataSource<ImageResponse> {

    protected ApiService api;

    public WordImageUploadRequest(ApiService api) {
        this.api = api;
    }

    public void upload(String imageData, String keyWord) {
        // A null or empty image string sends nothing, not even the word.
        if (TextUtils.isEmpty(imageData)) {
            return;
        }
        Map<String, RequestBody> params = new HashMap<>();
        RequestBody body;
        // The base64 check runs first, so a data URL is never taken for a file path.
        if (FileUtils.isBase64DataUrl(imageData)) {
            body =
                    RequestBody.create(MediaType.parse("text/plain"), imageData);
            params.put("base64", body);
        } else if (!imageData.startsWith("http")) {
            File file = new File(imageData);
            body =
                    RequestBody.create(MediaType.parse("image/*"), file);
            // The part name also carries the upload file name
            params.put("file\"; filename=\"img.png\" ", body);
        } else if (imageData.startsWith("http")) {
            body =
                    RequestBody.create(MediaType.parse("text/plain"), imageData);
            params.put("url", body);
        }

        // The word is sent as is in plain text, whichever image part was chosen.
        RequestBody requestBody =
                RequestBody.create(
                        MediaType.parse("text/plain"), keyWord);
        params.put("word", requestBody);

        // enqueue runs the call asynchronously and passes the response or failure to this object.
        api.uploadWordImages(params)
                .enqueue(this);
    }

}
