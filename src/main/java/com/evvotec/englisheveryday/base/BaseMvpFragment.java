/*
 * Base for model-view-presenter fragments whose view switches between content, loading, error and
 * blank states. onCreate builds the presenter through the subclass's createPresenter, after
 * BaseFragment has read its arguments. onCreateView either finds a ContentFrame inside the
 * inflated layout or wraps the layout in a new ContentFrame. It then builds a LayoutSwitcher over
 * that frame, which reports retries back to this fragment. The view callbacks forward to the
 * switcher and do nothing before it exists, and loading is done by presenter.start via loadData.
 */
package com.evvotec.englisheveryday.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.layout.ContentFrame;
import com.evvotec.englisheveryday.layout.LayoutSwitcher;
import com.evvotec.englisheveryday.presenter.Presenter;
import com.evvotec.englisheveryday.view.WordViewCallback;

public abstract class BaseMvpFragment<P extends Presenter> extends BaseFragment implements WordViewCallback,
        LayoutSwitcher.LayoutSwitcherListener {
    protected ViewGroup dataLayout;
    protected LayoutSwitcher layoutSwitcher;
    protected P presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Default path: the layout itself holds a ContentFrame under getContentFrameId, and the
        // whole inflated root becomes dataLayout.
        if (isContentFrameInsideLayout()) {
            View root = inflater.inflate(getLayoutId(), container, false);
            ContentFrame contentFrame = (ContentFrame) root.findViewById(getContentFrameId());

            setupLayoutSwitcher(contentFrame);
            dataLayout = (ViewGroup) root;

            if (layoutSwitcher == null) {
                throw new IllegalArgumentException("mLayoutSwitcher can not be null");
            }
            return root;
        } else {

            // Subclasses returning false from isContentFrameInsideLayout get a ContentFrame built
            // in code, which inflates both the layout and its content part. Its data layout, not
            // the frame, becomes dataLayout, while the frame is what gets returned as the view.
            ContentFrame contentFrame = new ContentFrame(getActivity());
            contentFrame.inflateLayout(inflater, getLayoutId(),
                    getContentLayoutId());
            setupLayoutSwitcher(contentFrame);
            dataLayout = contentFrame.getDataLayout();

            if (layoutSwitcher == null) {
                throw new IllegalArgumentException("mLayoutSwitcher can not be null");
            }
            return contentFrame;

        }
    }

    public abstract P createPresenter();

    private void setupLayoutSwitcher(ContentFrame contentFrame) {
        if (contentFrame != null) {
            // The blank layout is set first; the switcher then ties the subclass's content id to
            // the fixed error, loading and blank ids and sends retry callbacks to this fragment.
            contentFrame.setBlankLayout(getBlankLayoutId());
            layoutSwitcher = new LayoutSwitcher
                    (contentFrame, getContentLayoutId(), R.id.error_layout, R.id.loading_layout, R.id.blank_layout,
                            this, 2);
        } else {
            throw new IllegalArgumentException("Not found ContentFrame, if ContentFrame is on XML file then check it's id, otherwise method isContentFrameInsideLayout() return false");
        }
    }

    protected boolean isContentFrameInsideLayout() {
        return true;
    }

    public boolean isContentShowing() {
        return layoutSwitcher != null && layoutSwitcher.isContentShowing();
    }

    protected int getContentLayoutId() {
        return R.id.content_layout;
    }

    protected int getBlankLayoutId() {
        return R.layout.default_blank_layout;
    }

    protected int getContentFrameId() {
        return R.id.content_frame;
    }

    protected abstract int getLayoutId();

    @Override
    public void onResume() {
        super.onResume();
        // On resume, data is reloaded only while content is already on screen, so a fragment that
        // is loading or showing an error is not restarted here.
        if (isContentShowing()) {
            loadData();
        }
    }

    public void loadData() {
        // No-op when createPresenter returned null.
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void showLoading() {
        if (layoutSwitcher != null) {
            layoutSwitcher.showLoading();
        }
    }

    @Override
    public void showError(String message) {
        if (layoutSwitcher != null) {
            layoutSwitcher.showError(message);
        }
    }

    @Override
    public void showData() {
        if (layoutSwitcher != null) {
            layoutSwitcher.showData();
        }
    }

    @Override
    public void hideProgress() {
        if (layoutSwitcher != null) {
            layoutSwitcher.hideProgress();
        }
    }

    @Override
    public boolean isLoading() {
        return layoutSwitcher != null && layoutSwitcher.isLoading();
    }

    @Override
    public void onRetry() {
        loadData();
    }


}
