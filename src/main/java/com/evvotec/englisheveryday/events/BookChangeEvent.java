package com.evvotec.englisheveryday.events;

/**
 * Posted when the stored books have changed (added, downloaded or deleted).
 */
public class BookChangeEvent {
}
