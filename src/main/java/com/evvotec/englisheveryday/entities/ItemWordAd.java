package com.evvotec.englisheveryday.entities;

/**
 * Placeholder put into a word list where a native ad is shown.
 */
public class ItemWordAd extends Word {
}
