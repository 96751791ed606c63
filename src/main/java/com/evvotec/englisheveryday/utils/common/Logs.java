package com.evvotec.englisheveryday.utils.common;

/**
 * Logging stub; messages are discarded.
 */
public class Logs {
    /**
     * The body is empty, so a call costs only the evaluation of its arguments.
     */
    public static void log(String tag, String message) {
    }
}
