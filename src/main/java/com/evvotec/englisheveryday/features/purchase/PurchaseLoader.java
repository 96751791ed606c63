/*
 * Presenter that loads purchase packages. createModel builds a FlashSalePackagesRequest on the
 * default API client, carrying the flash-sale flag fixed at construction. The flag cannot change
 * afterwards, so every model this presenter creates sends the same value.
 */
package com.evvotec.englisheveryday.features.purchase;

import android.content.Context;

import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.features.purchase.network.FlashSalePackagesRequest;
import com.evvotec.englisheveryday.fragments.ModelPresenter;
import com.evvotec.englisheveryday.fragments.ModelView;

public class PurchaseLoader extends ModelPresenter<FlashSalePackagesRequest> {

    private boolean flashSale;

    public PurchaseLoader(Context context, ModelView<FlashSalePackagesRequest> view, boolean flashSale) {
        super(context, view);
        this.flashSale = flashSale;
    }

    @Override
    protected FlashSalePackagesRequest createModel() {
        return new FlashSalePackagesRequest(RetrofitClient.getDefaultApi(), flashSale);
    }

}
