/*
 * AppException subtype that hands its throwable to AppException's throwable constructor.
 */
package com.evvotec.englisheveryday.error;

public class WrappedException extends AppException {

    public WrappedException(Throwable cause) {
        super(cause);
    }
}
