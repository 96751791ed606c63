package com.evvotec.englisheveryday.utils.common;

import java.util.regex.Pattern;

/**
 * Patterns for links in plain text.
 */
public class LinkPatterns {

    /** A web address starting with http://, https:// or www., up to the next space; group 1. */
    public static final Pattern URL_PATTERN = Pattern.compile("((?:https?://|www\\.)\\S+)", Pattern.CASE_INSENSITIVE);
}
