/*
 * Subclass of NewsV2 that adds no fields or methods, so it holds exactly NewsV2's state under a
 * separate type.
 */
package com.evvotec.englisheveryday.entities;

public class HeaderReading extends NewsV2 {
}
