package com.evvotec.englisheveryday.features.dictionary;

/**
 * Implemented by screens that host a paragraph translation. isAvailable returns true when the host
 * has taken over (for example by asking the user to watch an ad), so the translation must not run.
 */
public interface AvailabilityChecker {
    boolean isAvailable();
}
