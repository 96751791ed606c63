package com.evvotec.englisheveryday.features.website.adapter;

/**
 * One suggestion for the browser's search box: a suggested query. It is shown as the row's title,
 * and choosing it searches for that text.
 */
public class WebsiteSuggestion {

    private String text;

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return text;
    }

    /**
     * A suggestion is a query, not a page, so it has no link.
     */
    public String getLink() {
        return null;
    }
}
