package com.evvotec.englisheveryday.data;

import com.evvotec.englisheveryday.error.AppException;

/**
 * Interface used to dispatch errors.
 */
public interface ErrorListener {

    /**
     * Called when some errors occur.
     *
     * @param error the error that occurred.
     */
    void onError(AppException error);
}
