/*
 * Checked base exception that ApiException and WrappedException in this package extend.
 */
package com.evvotec.englisheveryday.error;

public class AppException extends Exception {

    public AppException(String message) {
        super(message);
    }

    public AppException(Throwable cause) {
    }
}
