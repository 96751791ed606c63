package com.evvotec.englisheveryday.events;

import com.evvotec.englisheveryday.entities.writer.OpenMenuPostData;

/**
 * Asks for the menu of a writer's post to be opened.
 */
public class OpenMenuWriterEvent {

    public final OpenMenuPostData menuData;

    public OpenMenuWriterEvent(OpenMenuPostData menuData) {
        this.menuData = menuData;
    }
}
