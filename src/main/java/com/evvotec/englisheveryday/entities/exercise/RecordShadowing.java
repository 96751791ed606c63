package com.evvotec.englisheveryday.entities.exercise;

/**
 * One recording the user made while shadowing: the audio file's path and its display name.
 */
public class RecordShadowing {

    private String path;
    private String name;

    public RecordShadowing(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
}
