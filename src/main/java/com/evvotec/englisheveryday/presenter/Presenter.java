/*
 * Combines the error and data change listener interfaces with a start method for presenters.
 */
package com.evvotec.englisheveryday.presenter;

import com.evvotec.englisheveryday.data.DataChangeListener;
import com.evvotec.englisheveryday.data.ErrorListener;

public interface Presenter extends ErrorListener, DataChangeListener {
    void start();
}
