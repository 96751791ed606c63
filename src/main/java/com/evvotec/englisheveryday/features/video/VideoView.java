/*
 * Contract for the video screen: show a loaded VideoResponse and toggle the loading indicator,
 * both driven by VideoPresenter's listeners.
 */
package com.evvotec.englisheveryday.features.video;

import com.evvotec.englisheveryday.entities.VideoResponse;
import com.evvotec.englisheveryday.features.video.data.remote.HighlightRequestSource;
import com.evvotec.englisheveryday.fragments.ModelView;

public interface VideoView extends ModelView<HighlightRequestSource> {
    void showData(VideoResponse response);

    void setProgressVisible(boolean progressVisible);
}
