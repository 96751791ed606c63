/*
 * Holds one home feed entry parsed by Gson, where each JSON key maps to one optional section such
 * as videos, news, podcasts, quizzes, websites, blogs, short writings or vocabulary. Keys absent
 * from the JSON leave their fields null, so callers test each getter for null to learn which
 * sections an entry carries. The class only stores and returns what Gson set; it has no setters
 * and no logic of its own.
 */
package com.evvotec.englisheveryday.entities.home;

import com.google.gson.annotations.SerializedName;
import com.evvotec.englisheveryday.entities.BaseResponse;
import com.evvotec.englisheveryday.entities.NewsV2;
import com.evvotec.englisheveryday.entities.writer.ListSuggestWriterItem;

public class HomeItemResponse extends BaseResponse {

    @SerializedName("suggestionVideos")
    private HomeVideoItem suggestionVideos;
    @SerializedName("recentNews")
    private NewsV2 recentNews;
    /**
     * Key notification maps to homeNotificationItem; several getter names differ from their JSON
     * keys, so match server fields by the key in each annotation rather than by the getter name.
     */
    @SerializedName("notification")
    private HomeNotificationItem homeNotificationItem;
    @SerializedName("instruction")
    private HomeInstructionItem homeInstructionItem;
    @SerializedName("suggestionPodcasts")
    private HomePodcastItem suggestionPodcasts;
    @SerializedName("suggestionMultiChoice")
    private HomeQuickQuizItem suggestionMultiChoice;
    @SerializedName("suggestionWeb")
    private HomeWebsiteItem suggestionWeb;
    @SerializedName("blog")
    private HomeBlogItem homeBlogItem;
    @SerializedName("shortWriting")
    private WriterStatusItem shortWriting;
    /**
     * Key shortWriters feeds getSuggestWriterItem, a list wrapper of writers, while shortWriting
     * above carries a single WriterStatusItem.
     */
    @SerializedName("shortWriters")
    private ListSuggestWriterItem suggestWriterItem;
    @SerializedName("suggestionVocabulary")
    private HomeSavedVocabularyItem homeSavedVocabularyItem;
    @SerializedName("trendingWords")
    private HomeTrendingWordItem trendingWords;
    /**
     * Key suggestionNews yields the vocabulary-in-news section, read through
     * getHomeSuggestVocabInNewsItem.
     */
    @SerializedName("suggestionNews")
    private HomeSuggestVocabInNewsItem homeSuggestVocabInNewsItem;

    public HomeInstructionItem getHomeInstructionItem() {
        return homeInstructionItem;
    }

    public HomeNotificationItem getHomeNotificationItem() {
        return homeNotificationItem;
    }

    public HomeVideoItem getSuggestionVideos() {
        return suggestionVideos;
    }

    public NewsV2 getRecentNews() {
        return recentNews;
    }

    public HomePodcastItem getSuggestionPodcasts() {
        return suggestionPodcasts;
    }

    public HomeTrendingWordItem getTrendingWordsItem() {
        return trendingWords;
    }

    public HomeSavedVocabularyItem getSavedVocabularyItem() {
        return homeSavedVocabularyItem;
    }

    public WriterStatusItem getShortWriting() {
        return shortWriting;
    }

    public ListSuggestWriterItem getSuggestWriterItem() {
        return suggestWriterItem;
    }

    public HomeBlogItem getHomeBlogItem() {
        return homeBlogItem;
    }

    public HomeQuickQuizItem getSuggestionMultiChoice() {
        return suggestionMultiChoice;
    }

    public HomeWebsiteItem getSuggestionWeb() {
        return suggestionWeb;
    }

    public HomeSuggestVocabInNewsItem getHomeSuggestVocabInNewsItem() {
        return homeSuggestVocabInNewsItem;
    }
}
