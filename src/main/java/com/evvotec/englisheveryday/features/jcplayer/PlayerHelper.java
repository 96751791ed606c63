package com.evvotec.englisheveryday.features.jcplayer;

/**
 * Made by JcPlayerService when it is constructed; the service calls nothing on it.
 */
class PlayerHelper {
}
