/*
 * An AppException subtype that carries only a message and adds no state of its own.
 */
package com.evvotec.englisheveryday.features.game;

import com.evvotec.englisheveryday.error.AppException;

public class GameLoginException extends AppException {
  public GameLoginException(String message) {
    super(message);
  }
}
