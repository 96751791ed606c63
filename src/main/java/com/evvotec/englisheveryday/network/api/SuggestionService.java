/*
 * Requests search-completion suggestions for a piece of text from a fixed external endpoint.
 */
package com.evvotec.englisheveryday.network.api;

import com.evvotec.englisheveryday.entities.SuggestionResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SuggestionService {
    /**
     * The absolute URL overrides the base URL, and q is appended after output=toolbar.
     */
    @GET("https://www.google.com/complete/search?output=toolbar")
    Call<SuggestionResponse> getSearchSuggestions(@Query("q") String text);
}
