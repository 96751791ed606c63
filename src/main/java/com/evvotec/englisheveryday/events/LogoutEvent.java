package com.evvotec.englisheveryday.events;

/**
 * Posted when the user has signed out.
 */
public class LogoutEvent {
}
