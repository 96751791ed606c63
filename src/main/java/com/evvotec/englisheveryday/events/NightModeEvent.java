package com.evvotec.englisheveryday.events;

/**
 * Posted when night mode has been switched.
 */
public class NightModeEvent {
}
