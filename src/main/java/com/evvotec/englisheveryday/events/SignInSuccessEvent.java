package com.evvotec.englisheveryday.events;

/**
 * Posted when the user has signed in.
 */
public class SignInSuccessEvent {
}
