package com.evvotec.englisheveryday.events;

/**
 * Posted when screens should check whether to show their ad views.
 */
public class AdsCheckEvent {
}
