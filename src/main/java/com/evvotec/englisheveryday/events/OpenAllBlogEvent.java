package com.evvotec.englisheveryday.events;

/**
 * Asks for the list of all blog posts to be opened.
 */
public class OpenAllBlogEvent {
}
