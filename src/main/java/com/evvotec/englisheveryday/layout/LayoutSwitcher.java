package com.evvotec.englisheveryday.layout;

import android.view.View;
import android.widget.TextView;

import com.app4english.learnenglishwithnews.R;

/**
 * Shows one layout of a ContentFrame at a time: the data, the error, the loading or the blank
 * layout. The method names are those of the screens' WordViewCallback, which uses showLoading
 * while data is being loaded, showData once it is there, and hideProgress when the result is
 * empty.
 */
public class LayoutSwitcher {

    private static final int DATA = 0;
    private static final int ERROR = 1;
    private static final int LOADING = 2;
    private static final int BLANK = 3;

    private final View[] layouts;
    private final TextView errorMessage;
    private int shown;

    /**
     * The ids are those of the four layouts inside the frame; shownLayout is the one shown
     * first, counted in the order of the ids (0 data, 1 error, 2 loading, 3 blank).
     */
    public LayoutSwitcher(ContentFrame frame, int dataLayoutId, int errorLayoutId, int loadingLayoutId,
                          int blankLayoutId, final LayoutSwitcherListener listener, int shownLayout) {
        layouts = new View[]{frame.findViewById(dataLayoutId), frame.findViewById(errorLayoutId),
                frame.findViewById(loadingLayoutId), frame.findViewById(blankLayoutId)};
        errorMessage = frame.findViewById(R.id.error_msg);
        frame.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRetry();
            }
        });
        show(shownLayout);
    }

    private void show(int layout) {
        shown = layout;
        for (int i = 0; i < layouts.length; i++) {
            layouts[i].setVisibility(i == layout ? View.VISIBLE : View.GONE);
        }
    }

    /** Shows the loading layout. */
    public void showLoading() {
        show(LOADING);
    }

    /** Shows the data layout. */
    public void showData() {
        show(DATA);
    }

    /** Shows the blank layout, for an empty result. */
    public void hideProgress() {
        show(BLANK);
    }

    public void showError(String message) {
        errorMessage.setText(message);
        show(ERROR);
    }

    public boolean isLoading() {
        return shown == LOADING;
    }

    public boolean isContentShowing() {
        return shown == DATA;
    }

    /** Told when the user asks to load again from the error layout. */
    public interface LayoutSwitcherListener {
        void onRetry();
    }
}
