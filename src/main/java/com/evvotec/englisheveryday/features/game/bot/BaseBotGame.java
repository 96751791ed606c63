/*
 * Common contract for a bot opponent: display name, tagline and image resource, passed between
 * screens as a Parcelable.
 */
package com.evvotec.englisheveryday.features.game.bot;

import android.os.Parcelable;

public interface BaseBotGame extends Parcelable {
    String getName();
    String getTagline();
    int getImageRes();
}
