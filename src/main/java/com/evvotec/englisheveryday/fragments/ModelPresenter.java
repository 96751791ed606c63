package com.evvotec.englisheveryday.fragments;

import android.content.Context;

import com.evvotec.englisheveryday.data.BaseDataSource;
import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.presenter.BasePresenter;

public abstract class ModelPresenter<UC extends BaseDataSource> extends BasePresenter<ModelView<UC>> {

    protected UC model;

    public ModelPresenter(Context context, ModelView<UC> view) {
        super(context, view);
    }

    @Override
    public void refresh() {
        super.refresh();
        view.onDataLoaded(model);
    }

    protected abstract UC createModel();

    /**
     * On the first call this creates the model and subscribes to its data and error events. Later
     * calls keep the existing model.
     */
    @Override
    public void start() {
        super.start();
        // If the model is null, create it and listen to its changes and errors.
        if (model == null) {
            model = createModel();
            model.addDataChangeListener(this);
            model.addErrorListener(this);
        }

        if (model instanceof RetrofitDataSource) {
            ((RetrofitDataSource) model).getItemCount();
        }
    }

    /**
     * After this, isLoaded returns false until a new model is created.
     */
    protected void releaseModel() {
        if (model != null) {
            model.clearListeners();
            model = null;
        }
    }

    /**
     * Check if the model has data.
     */
    public boolean isLoaded() {
        return model != null && model.hasData();
    }


    public void destroy() {
        releaseModel();
    }

    /**
     * The model is created here, before start, so start's null check skips creation and
     * adds no second set of listeners.
     */
    public void reloadModel() {
        // Force to re-create a new model.
        releaseModel();
        model = createModel();
        model.addDataChangeListener(this);
        model.addErrorListener(this);
        start();
    }

    @Override
    public void onDataChanged() {
        super.onDataChanged();
        // Remove any listener for the old model.
        if (model != null) {
            // Clearing the listeners before refresh means the presenter reacts only to the first
            // change of each model; reloadModel subscribes again.
            model.clearListeners();
        }
        // Push the model to the view.
        refresh();
    }
}
