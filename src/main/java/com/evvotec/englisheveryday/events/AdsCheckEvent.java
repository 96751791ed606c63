package com.evvotec.englisheveryday.events;

/**
 * Posted when the promotion offer is due, so screens can check their ad and offer views.
 */
public class AdsCheckEvent {
}
