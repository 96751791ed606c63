package com.evvotec.englisheveryday.events;

/**
 * Posted when the signed-in account has changed, so account screens show it again.
 */
public class AccountUpdateEvent {
}
