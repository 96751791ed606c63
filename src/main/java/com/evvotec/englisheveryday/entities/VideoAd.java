package com.evvotec.englisheveryday.entities;

/**
 * Placeholder put into a video list where a native ad is shown.
 */
public class VideoAd extends Video {
}
