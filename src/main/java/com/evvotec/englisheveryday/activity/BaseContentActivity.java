/*
 * Base for screens that show a presenter's data inside a ContentFrame, whose content, loading,
 * error and blank layouts are switched by a LayoutSwitcher. onCreate creates the presenter, gets
 * the frame either from the inflated layout or by building one, and wires up the switcher. The
 * show and hide methods all delegate to that switcher, so they need onCreate to have finished.
 * Data is reloaded by calling presenter.start, either on retry or on resume when needsRefresh is
 * set.
 */
package com.evvotec.englisheveryday.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.layout.ContentFrame;
import com.evvotec.englisheveryday.layout.LayoutSwitcher;
import com.evvotec.englisheveryday.presenter.Presenter;
import com.evvotec.englisheveryday.view.WordViewCallback;

public abstract class BaseContentActivity<P extends Presenter> extends BaseActivity implements WordViewCallback, LayoutSwitcher.LayoutSwitcherListener {

    protected P presenter;
    protected ViewGroup dataLayout;
    protected LayoutSwitcher layoutManager;

    private void setupContentFrame(ContentFrame contentFrame) {
        if (contentFrame == null) {
            // Only the inflated-layout path can get here, when findViewById finds no view with
            // getContentFrameId().
            throw new IllegalArgumentException("Not found ContentFrame, if ContentFrame is on XML file then check it's id, otherwise method isContentFrameInsideLayout() return false");
        }
        contentFrame.setBlankLayout(getBlankLayoutId());
        layoutManager = new LayoutSwitcher(contentFrame, getContentLayoutId(), R.id.error_layout, R.id.loading_layout, R.id.blank_layout, this, 2);
    }

    @Override
    public void showError(String msg) {
        layoutManager.showError(msg);
    }

    protected int getBlankLayoutId() {
        return R.layout.default_blank_layout;
    }

    protected int getContentFrameId() {
        return R.id.content_frame;
    }

    protected abstract int getLayoutId();

    protected int getContentLayoutId() {
        return R.id.content_layout;
    }

    protected boolean isContentFrameInsideLayout3() {
        return true;
    }

    public abstract P createPresenter();

    /**
     * Set by subclasses: onResume reloads while it is true, and reloadData clears it, so one flag
     * causes one reload.
     */
    protected boolean needsRefresh;

    public void reloadData() {
        needsRefresh = false;
        presenter.start();
    }

    @Override
    public void onRetry() {
        reloadData();
    }

    @Override
    public boolean isAdded() {
        // Always reports true for an activity.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before any view exists, so it is ready by the time the layout
        // and switcher are set up.
        presenter = createPresenter();
        ContentFrame contentFrame;
        if (isContentFrameInsideLayout3()) {
            setContentView(getLayoutId());
            contentFrame = findViewById(getContentFrameId());
        } else {
            // The frame inflates the layout itself and is then set as the content view.
            contentFrame = new ContentFrame(this);
            contentFrame.inflateLayout(getLayoutInflater(), getLayoutId(), getContentLayoutId());
            setContentView(contentFrame);
        }
        setupContentFrame(contentFrame);
        dataLayout = contentFrame.getDataLayout();
        if (layoutManager != null) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after BaseActivity.onResume, so onPostResume2 and the toolbar lookup happen first.
        if (needsRefresh) {
            reloadData();
        }
    }

    @Override
    public void showLoading() {
        layoutManager.showLoading();
    }

    @Override
    public void showData() {
        layoutManager.showData();
    }

    @Override
    public void hideProgress() {
        layoutManager.hideProgress();
    }

    @Override
    public boolean isLoading() {
        return layoutManager.isLoading();
    }
}
