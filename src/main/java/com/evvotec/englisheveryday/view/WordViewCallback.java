/*
 * Lets loading code query a word screen and switch it between progress, error and data states.
 */
package com.evvotec.englisheveryday.view;

public interface WordViewCallback {
    boolean isAdded();
    boolean isLoading();
    void hideProgress();
    void showLoading();
    void showError(String msg);
    void showData();
}
