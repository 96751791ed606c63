package com.evvotec.englisheveryday.features.video.videowithgame;

import com.evvotec.englisheveryday.entities.VideoResponse;
import com.evvotec.englisheveryday.features.video.videowithgame.latestvideo.UpdateLevelRequest;

/**
 * What HiddenWordPresenter tells the game screen about loading a video's hidden words.
 */
public interface HiddenWordView {
    void onWordsLoaded(VideoResponse data);

    /**
     * While true, results are no longer delivered.
     */
    boolean isViewDetached();

    boolean isAdded();

    void onLevelUpdated(UpdateLevelRequest request);

    /**
     * passed is false when no video came back.
     */
    void onStatusChanged(boolean passed);

    void onError(String message);

    void onRequestStarted();

    void onRequestFinished();
}
