/*
 * Subclasses HomeItemResponse without adding members, so it carries identical sections.
 */
package com.evvotec.englisheveryday.entities.home;

public class HomeItemExtraA extends HomeItemResponse {
}
