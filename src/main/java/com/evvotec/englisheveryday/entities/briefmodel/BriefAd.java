package com.evvotec.englisheveryday.entities.briefmodel;

import com.evvotec.englisheveryday.entities.NewsV2;

/**
 * Placeholder put into a news list where a native ad is shown.
 */
public class BriefAd extends NewsV2 {
}
