package com.evvotec.englisheveryday.data;

import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.utils.common.ConcurrentSet;

public abstract class BaseDataSource implements ErrorListener {
    private AppException currentResult;
    private ConcurrentSet<ErrorListener> errorListeners = new ConcurrentSet<>();
    private ConcurrentSet<DataChangeListener> dataChangeListeners = new ConcurrentSet<>();

    @Override
    public void onError(AppException error) {
        currentResult = error;
        dispatchError(error);
    }

    /**
     * Add {@link DataChangeListener}, {@link DataChangeListener#onDataChanged()} will be called when data source's data changes.
     *
     * @param dataChangeListener the {@link DataChangeListener} to be added.
     */
    public final void addDataChangeListener(DataChangeListener dataChangeListener) {
        if (this.dataChangeListeners != null) {
            this.dataChangeListeners.add(dataChangeListener);
        }
    }

    /**
     * Add {@link ErrorListener}, {@link ErrorListener#onError(AppException)} will be called when errors occur.
     *
     * @param errorListener the {@link ErrorListener} to be added.
     */
    public final void addErrorListener(ErrorListener errorListener) {
        if (this.errorListeners != null) {
            this.errorListeners.add(errorListener);
        }
    }

    protected void clearResult() {
        currentResult = null;
    }

    /**
     * Get current result of data source.
     *
     * @return null if everything is fine, {@link AppException} object if any error occurs.
     */
    public AppException getResult() {
        return currentResult;
    }

    /**
     * Check whether if there is result or not.
     *
     * @return true if there is result, false otherwise.
     */
    public boolean hasResult() {
        return currentResult != null;
    }

    /**
     * Check whether the data source has data.
     *
     * @return true if there is data, false otherwise.
     */
    public abstract boolean hasData();

    /**
     * Notify data source to dispatch data change to all listeners.
     */
    protected void notifyDataChanged() {
        if (this.dataChangeListeners != null) {
            for (DataChangeListener listener : this.dataChangeListeners) {
                listener.onDataChanged();
            }
        }
    }

    /**
     * Notify data source to dispatch errors to all listeners.
     *
     * @param error the error that occurred.
     */
    protected void dispatchError(AppException error) {
        if (this.errorListeners != null) {
            for (ErrorListener listener : this.errorListeners) {
                listener.onError(error);
            }
        }
    }

    /**
     * Remove {@link DataChangeListener}.
     *
     * @param dataChangeListener the {@link DataChangeListener} to be removed.
     */
    public final void removeDataChangeListener(DataChangeListener dataChangeListener) {
        if (this.dataChangeListeners != null) {
            this.dataChangeListeners.remove(dataChangeListener);
        }
    }

    /**
     * Remove {@link ErrorListener}.
     *
     * @param errorListener the {@link ErrorListener} to be removed.
     */
    public final void removeErrorListener(ErrorListener errorListener) {
        if (this.errorListeners != null) {
            this.errorListeners.remove(errorListener);
        }
    }

    /**
     * Remove all listeners.
     */
    public final void clearListeners() {
        if (this.dataChangeListeners != null) {
            this.dataChangeListeners.clear();
        }
        if (this.errorListeners != null) {
            this.errorListeners.clear();
        }
    }
}
