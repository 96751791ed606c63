package com.evvotec.englisheveryday.events;

import com.evvotec.englisheveryday.entities.Chanel;

/**
 * Posted when "see all" of a video channel is tapped.
 */
public class ChanelClickEvent {

    public final Chanel chanel;

    public ChanelClickEvent(Chanel chanel) {
        this.chanel = chanel;
    }
}
