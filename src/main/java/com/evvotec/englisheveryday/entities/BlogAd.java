package com.evvotec.englisheveryday.entities;

import com.evvotec.englisheveryday.entities.home.HomeBlogItem;

/**
 * Placeholder put into a blog list where a native ad is shown.
 */
public class BlogAd extends HomeBlogItem {
}
