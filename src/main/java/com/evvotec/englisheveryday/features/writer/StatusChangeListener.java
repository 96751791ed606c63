/*
 * Callback through which WriterStatusPresenter tells its view to drop the status with the given
 * id.
 */
package com.evvotec.englisheveryday.features.writer;

public interface StatusChangeListener {
    void onWriterChanged(String statusId);
}
