package com.evvotec.englisheveryday.entities.home;

/**
 * First item of the home feed's first page, where the header is shown.
 */
public class HomeHeaderItem extends HomeItemResponse {
}
