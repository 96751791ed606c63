/*
 * Sends text to a caller-chosen URL as a POST that has no body.
 */
package com.evvotec.englisheveryday.network.api;

import com.evvotec.englisheveryday.entities.TranslateResponse;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface UrlSearchService {

    /**
     * The text travels as the q query value, not in a request body.
     */
    @POST
    Call<TranslateResponse> searchByUrl(@Url String url, @Query("q") String text);
}
