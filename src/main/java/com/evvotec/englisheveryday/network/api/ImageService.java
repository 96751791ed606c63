/*
 * Fetches image search results from a full URL that the caller supplies for each request.
 */
package com.evvotec.englisheveryday.network.api;

import com.evvotec.englisheveryday.entities.ImageSearchResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface ImageService {

    @GET
    Call<ImageSearchResponse> getImage(@Url String url);
}
