package com.evvotec.englisheveryday.events;

/**
 * Posted when a video is added to the favorites.
 */
public class AddFavVideoEvent {
}
