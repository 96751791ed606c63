package com.evvotec.englisheveryday.entities.writer;

import com.evvotec.englisheveryday.entities.home.WriterStatusItem;

/**
 * Placeholder put into a writer feed where a native ad is shown.
 */
public class WriterAd extends WriterStatusItem {
}
