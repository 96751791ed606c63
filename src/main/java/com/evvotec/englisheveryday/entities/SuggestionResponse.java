/*
 * Built directly from a list of website suggestions, which is stored as passed and not copied; the
 * no-argument constructor leaves getSuggestion returning null.
 */
package com.evvotec.englisheveryday.entities;

import com.evvotec.englisheveryday.features.website.adapter.WebsiteSuggestion;

import java.util.List;

public class SuggestionResponse extends BaseResponse {

    private List<WebsiteSuggestion> listSuggestion;

    public SuggestionResponse() {
    }

    public SuggestionResponse(List<WebsiteSuggestion> listSuggestion) {
        this.listSuggestion = listSuggestion;
    }

    public List<WebsiteSuggestion> getSuggestion() {
        return listSuggestion;
    }
}
