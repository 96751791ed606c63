package com.evvotec.englisheveryday.events;

/**
 * Posted after an article has been saved to the bookmarks.
 */
public class ApiCall {
}
