/*
 * Sends the friend token and device id to the invitations endpoint, adding the email only when one
 * is given. The call is enqueued with this data source as its callback, so the response arrives
 * asynchronously. The call is also returned so the caller can cancel or inspect it.
 */
package com.evvotec.englisheveryday.features.invite.friends;

import android.text.TextUtils;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.BaseResponse;
import com.evvotec.englisheveryday.network.api.ApiService;
import retrofit2.Call;

import java.util.HashMap;

public class InviteFriendRequest extends RetrofitDataSource<BaseResponse> {
    protected ApiService api;

    public InviteFriendRequest(ApiService api) {
        this.api = api;
    }

    public Call<BaseResponse> inviteFriend(String friendToken, String deviceId, String email) {
        HashMap<String, String> params = new HashMap<>();
        params.put("friendId", friendToken);
        params.put("uniqueToken", deviceId);
        // A null or empty email is left out of the map entirely rather than sent as an empty
        // value.
        if (!TextUtils.isEmpty(email)) {
            params.put("email", email);
        }

        Call<BaseResponse> apiCall = api.updateInvitations(params);
        // Runs the call with this data source as its callback
        apiCall.enqueue(this);

        return apiCall;
    }

}
