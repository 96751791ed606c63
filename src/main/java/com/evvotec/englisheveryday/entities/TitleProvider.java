/*
 * Lets any type expose a title string through its single getTitle method.
 */
package com.evvotec.englisheveryday.entities;

public interface TitleProvider {
    String getTitle();
}
