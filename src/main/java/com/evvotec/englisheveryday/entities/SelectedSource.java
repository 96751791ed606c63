package com.evvotec.englisheveryday.entities;

import android.os.Parcelable;

/**
 * A news source the user picked: a topic (SelectedTopic) or a website category (SelectedWebsite).
 * The brief screens page through sources by title and colour.
 */
public abstract class SelectedSource implements Parcelable {

    public abstract String getTitle();

    /**
     * Fair-use notice shown above the source's news; "" when there is none.
     */
    public abstract String getMsgFairUse();

    public abstract String getColor();
}
