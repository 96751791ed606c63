/*
 * Sends a purchase for server-side verification. verifyPurchase builds a string map of the
 * purchase fields and posts it through the API's updateFunctions call. The call is enqueued with
 * this object as the Retrofit callback and also returned, so the caller can keep or cancel it.
 */
package com.evvotec.englisheveryday.features.purchase.network;

import android.text.TextUtils;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.BaseResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

import java.util.HashMap;

import retrofit2.Call;

public class PurchaseVerifyRequest extends RetrofitDataSource<BaseResponse> {

    protected ApiService api;

    public PurchaseVerifyRequest(ApiService api) {
        this.api = api;
    }

    public Call<BaseResponse> verifyPurchase(String signature, String purchaseData, String purchaseToken, String oldPurchaseToken, boolean subscriptionPurchase) {
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("deviceType", "ANDROID");
        bodyParams.put("signature", signature);
        bodyParams.put("purchaseData", purchaseData);
        bodyParams.put("purchaseToken", purchaseToken);
        // The boolean is sent as the text "true" or "false".
        bodyParams.put("subscriptionPurchase", String.valueOf(subscriptionPurchase));
        // The old token is left out entirely when it is null or empty, rather than sent blank.
        if (!TextUtils.isEmpty(oldPurchaseToken)) {
            bodyParams.put("oldPurchaseToken", oldPurchaseToken);
        }
        Call<BaseResponse> call = api.updateFunctions(bodyParams);
        call.enqueue(this);
        return call;
    }

}
