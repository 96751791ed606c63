package com.evvotec.englisheveryday.events;

/**
 * Asks for the list of all writers to be opened.
 */
public class OpenSocialNetworkEvent {
}
