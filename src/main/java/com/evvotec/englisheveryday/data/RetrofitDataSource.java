/*
 * Holds the body of one Retrofit call as its result. Bodies for which isSuccess, isLogout or
 * isExerciseNotMap is true are all stored and announced as data changes, so receivers must check
 * those flags themselves. Other bodies and failed calls go to error listeners. Cancelled calls are
 * ignored in both callbacks.
 */
package com.evvotec.englisheveryday.data;

import com.evvotec.englisheveryday.entities.BaseResponse;
import com.evvotec.englisheveryday.error.ApiException;
import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.error.WrappedException;
import com.evvotec.englisheveryday.events.ForceUpdateEvent;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;

public abstract class RetrofitDataSource<E extends BaseResponse> extends BaseDataSource implements Callback<E> {
    /**
     * The last accepted body. getResult2 exposes it because getResult returns the stored error
     * instead.
     */
    protected E result;

    @Override
    public void onFailure(Call<E> call, Throwable t) {
        // The request was cancelled, and then nothing to do here
        if(call.isCanceled()) {
            return;
        }
        t.printStackTrace();
        // Network-level failures become WrappedException, and everything else becomes
        // AppException.
        if(t instanceof ConnectException || t instanceof SocketTimeoutException || t instanceof UnknownHostException) {
            onError(new WrappedException(t));
        } else {
            onError(new AppException(t));
        }
    }

    @Override
    public void onResponse(Call<E> call, Response<E> response) {
        // The request was cancelled
        if(call.isCanceled()) {
            return;
        }
        if(response.isSuccessful()) {
            BaseResponse features = response.body();
            if (features.isForceUpdate()) {
                EventBus.getDefault().post(new ForceUpdateEvent());
            }
            // Storing the body before notifying lets listeners read it from getResult2 inside
            // onDataChanged.
            if(features.isSuccess() || features.isLogout() || features.isExerciseNotMap()) {
                setResult(call, response);

                // Notify to receivers
                notifyDataChanged();
            } else {
                onError(new ApiException(null, features.getCode(), features.getMessage()));
            }
        } else {
            onError(new AppException("Response is not successful, it was " + response.raw().toString()));
        }
    }

    @Override
    public boolean hasData() {
        return result != null;
    }

    public E getResult2() {
        return this.result;
    }

    public void getItemCount() {
        // NO-OP
    }

    /**
     * Subclasses may override this to derive more state from the call and response, and it runs
     * before listeners are notified.
     */
    protected void setResult(Call<E> call, Response<E> response) {
        this.result = response.body();
    }
}
