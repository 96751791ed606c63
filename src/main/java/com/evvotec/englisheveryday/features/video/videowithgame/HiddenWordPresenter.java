package com.evvotec.englisheveryday.features.video.videowithgame;

import android.content.Context;

import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.data.DataChangeListener;
import com.evvotec.englisheveryday.data.ErrorListener;
import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.features.video.videowithgame.latestvideo.UpdateLevelRequest;
import com.evvotec.englisheveryday.utils.common.CommonUtils;

/**
 * Loads the subtitles and hidden words of one video at the chosen level, sent with this device's
 * Android ID, and hands the outcome to the view.
 */
public class HiddenWordPresenter implements DataChangeListener, ErrorListener {
    private final Context context;
    private final HiddenWordView view;
    private final String videoId;
    private final int level;
    private UpdateLevelRequest model;

    public HiddenWordPresenter(Context context, HiddenWordView view, String videoId, int level) {
        this.context = context;
        this.view = view;
        this.videoId = videoId;
        this.level = level;
    }

    /**
     * A new request, listened to by this presenter, for the caller to start.
     */
    public UpdateLevelRequest createModel() {
        model = new UpdateLevelRequest(RetrofitClient.getDefaultApi(), videoId, level, CommonUtils.getAndroidId(context));
        model.addDataChangeListener(this);
        model.addErrorListener(this);
        view.onRequestStarted();
        return model;
    }

    @Override
    public void onDataChanged() {
        if (view.isViewDetached()) {
            return;
        }
        view.onRequestFinished();
        view.onLevelUpdated(model);
        view.onStatusChanged(model.getResult2().getData() != null);
        view.onWordsLoaded(model.getResult2());
    }

    @Override
    public void onError(AppException error) {
        if (view.isViewDetached()) {
            return;
        }
        view.onRequestFinished();
        view.onError(error.getMessage());
        view.onStatusChanged(false);
    }
}
