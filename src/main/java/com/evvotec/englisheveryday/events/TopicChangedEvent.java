package com.evvotec.englisheveryday.events;

import com.evvotec.englisheveryday.entities.Topic;

/**
 * Posted when a topic has been followed or unfollowed.
 */
public class TopicChangedEvent {

    private final Topic topic;

    public TopicChangedEvent(Topic topic) {
        this.topic = topic;
    }

    public Topic getTopic() {
        return topic;
    }
}
