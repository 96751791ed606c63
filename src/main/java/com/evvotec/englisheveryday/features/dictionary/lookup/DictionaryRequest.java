/*
 * Sends an Oxford lookup through ApiService and passes this RetrofitDataSource as the callback
 * that receives the OxfordResponse.
 */
package com.evvotec.englisheveryday.features.dictionary.lookup;

import android.text.TextUtils;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.OxfordResponse;
import com.evvotec.englisheveryday.network.api.ApiService;
import com.evvotec.englisheveryday.utils.common.CommonUtils;

import java.util.HashMap;

public class DictionaryRequest extends RetrofitDataSource<OxfordResponse> {
    protected ApiService apiService;

    public DictionaryRequest(ApiService apiService) {
        this.apiService = apiService;
    }

    /**
     * Null or empty arguments are left out of the params map, so word, url, both or neither may be
     * sent. Armv7 devices use the POST lookup endpoint, and all others use the GET one.
     */
    public void search(String word,String url) {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(word)) {
            params.put("word", word);
        }
        if(!TextUtils.isEmpty(url)){
            params.put("url",url);
        }
        (CommonUtils.isArmv7Device() ? apiService.postOxfordLookup(params) : apiService.getOxfordTranslators(params)).enqueue(this);
    }
}
