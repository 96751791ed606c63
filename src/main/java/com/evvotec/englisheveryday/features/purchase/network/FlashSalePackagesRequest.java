/*
 * Fetches purchase packages from the API, passing the flash-sale flag given at construction as a
 * query parameter. The base class's getItemCount runs first, then the request is enqueued with
 * this object as the Retrofit callback that receives the response.
 */
package com.evvotec.englisheveryday.features.purchase.network;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.PurchasePackageResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

import java.util.HashMap;

public class FlashSalePackagesRequest extends RetrofitDataSource<PurchasePackageResponse> {

    protected ApiService api;
    private boolean flashSale;

    public FlashSalePackagesRequest(ApiService api, boolean flashSale) {
        this.api = api;
        this.flashSale = flashSale;
    }

    @Override
    public void getItemCount() {
        super.getItemCount();
        HashMap<String, String> queries = new HashMap<>();
        // Sent as the text "true" or "false".
        queries.put("flashSale", String.valueOf(flashSale));
        api.getTransactionPackages(queries)
                .enqueue(this);
    }
}
