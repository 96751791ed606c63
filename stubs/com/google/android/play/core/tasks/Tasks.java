// Part of the stand-in for Play Core's tasks (not served): a task that is already done.
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * Makes a task that has already succeeded with the given result; complete listeners run later on
 * the main thread, and failure listeners never run.
 */
public final class Tasks {
    private Tasks() {
    }

    public static <ResultT> Task<ResultT> forResult(ResultT result) {
        return new Task<ResultT>() {
            private final Handler main = new Handler(Looper.getMainLooper());

            @Override
            public boolean isComplete() {
                return true;
            }

            @Override
            public boolean isSuccessful() {
                return true;
            }

            @Override
            public ResultT getResult() {
                return result;
            }

            @Override
            public Exception getException() {
                return null;
            }

            @Override
            public Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
                main.post(() -> listener.onComplete(this));
                return this;
            }

            @Override
            public Task<ResultT> addOnFailureListener(OnFailureListener listener) {
                return this;
            }
        };
    }
}
