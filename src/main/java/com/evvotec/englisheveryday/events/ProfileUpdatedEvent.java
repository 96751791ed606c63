package com.evvotec.englisheveryday.events;

/**
 * Posted when the user's profile has been saved.
 */
public class ProfileUpdatedEvent {
}
