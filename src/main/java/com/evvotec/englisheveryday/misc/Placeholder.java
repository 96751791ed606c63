/*
 * Declares an empty class with no members or behaviour.
 */
package com.evvotec.englisheveryday.misc;

public class Placeholder {
}
