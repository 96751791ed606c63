package com.evvotec.englisheveryday.model.vocab;

/**
 * Has no members at all, so every instance is stateless.
 */
public class VocabSentinel {
}
