package com.evvotec.englisheveryday.events;

/**
 * Posted when the server asks for a newer version of the app.
 */
public class ForceUpdateEvent {
}
