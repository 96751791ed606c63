/*
 * Models a ranking reply: the nested data holds the room ranking list, the caller's own entry and
 * two flags, ranked and belongTop, each read through a plain getter.
 */
package com.evvotec.englisheveryday.entities;

import java.util.Collections;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class RankingResponse extends BaseResponse {

    @SerializedName("data")
    private RankingData rankingData;

    public RankingData getData() {
        return rankingData;
    }

    public class RankingData {
        @SerializedName("roomRankings")
        private List<RankingItem> rankingItems = Collections.emptyList();

        @SerializedName("userRanking")
        private RankingItem userRanking;

        @SerializedName("ranked")
        private boolean ranked;

        @SerializedName("belongTop")
        private boolean belongTop;


        /**
         * Returns an empty immutable list when the parsed value is null, so loops need no null
         * check. userRanking has no such fallback and can be null.
         */
        public List<RankingItem> getRankingItems() {
            return rankingItems != null ? rankingItems : Collections.<RankingItem>emptyList();
        }

        public RankingItem getUserRanking() {
            return userRanking;
        }

        public boolean isBelongTop() {
            return belongTop;
        }

        public boolean isRanked() {
            return ranked;
        }
    }
}
