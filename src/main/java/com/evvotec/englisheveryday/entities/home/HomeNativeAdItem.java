package com.evvotec.englisheveryday.entities.home;

/**
 * Placeholder put into the home feed where a native ad is shown.
 */
public class HomeNativeAdItem extends HomeItemResponse {
}
