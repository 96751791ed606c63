package com.evvotec.englisheveryday.events;

/**
 * Asks for the list of vocabulary folders to be opened.
 */
public class OpenListFolderEvent {
}
