/*
 * Takes SKU details for in-app products and copies the price, price in micros and SkuDetails onto
 * the packages in the activity's shared list, matching SKUs case-insensitively. Flash-sale
 * packages get both their base entry and their flash-sale package filled. It builds the list
 * adapter itself only when no subscription SKUs were queried. Otherwise the subscription listener
 * owns the adapter, and this listener only refreshes it if it already exists.
 */
package com.evvotec.englisheveryday.features.purchase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.evvotec.englisheveryday.entities.PurchasePackageResponse;
import com.evvotec.englisheveryday.features.purchase.adapter.PurchaseAdapter;
import com.evvotec.englisheveryday.analytics.DialogHelper;

import java.util.List;

class InappSkuDetailsListener implements SkuDetailsResponseListener {
	final BillingConnectionListener billingListener;
	/**
	 * Only the size of this list is used, to decide who creates the adapter.
	 */
	final List subscriptionSkus;

	InappSkuDetailsListener(BillingConnectionListener listener, List subs) {
		billingListener = listener;
		subscriptionSkus = subs;
	}

	@Override
	public void onSkuDetailsResponse(@NonNull BillingResult billingResult,
							   @Nullable List<SkuDetails> skuDetailsList) {

		// Process the result.
		if (skuDetailsList == null
				|| skuDetailsList.size() == 0
				|| billingResult.getResponseCode() != 0) {
			// A null or empty list or a non-OK code ends loading with the error dialog, and no
			// package is updated.
			billingListener.activity.dismissProgress();
			DialogHelper.showPurchaseErrorDialog(billingListener.activity, true);
			return;
		}
		for (PurchasePackageResponse.PurchasePackage pp : billingListener.activity.packages) {
			if (pp.hasFlashSale()) {
				for (SkuDetails skuDetails : skuDetailsList) {
					if (skuDetails.getSku().equalsIgnoreCase(pp.getSku())) {
						pp.setPrice(skuDetails.getPrice());
						pp.setSkuDetails(skuDetails);
						pp.setPriceAmountMicros(skuDetails.getPriceAmountMicros());
					}
				}
				if (pp.getFlashSalePackage() != null) {
					for (SkuDetails skuDetails : skuDetailsList) {
						if (skuDetails.getSku().equalsIgnoreCase(pp.getFlashSalePackage().getSku())) {
							pp.getFlashSalePackage().setSkuDetails(skuDetails);
							pp.getFlashSalePackage().setPrice(skuDetails.getPrice());
							pp.getFlashSalePackage().setPriceAmountMicros(skuDetails.getPriceAmountMicros());
						}
					}
				}
			} else {
				for (SkuDetails skuDetails : skuDetailsList) {
					if (skuDetails.getSku().equalsIgnoreCase(pp.getSku())) {
						pp.setPrice(skuDetails.getPrice());
						pp.setSkuDetails(skuDetails);
						pp.setPriceAmountMicros(skuDetails.getPriceAmountMicros());
					}
				}
			}

		}
		// Without subscriptions the adapter is created here, otherwise the subscription listener created it
		if (subscriptionSkus.size() == 0) {
			billingListener.activity.packageList.setLayoutManager(new LinearLayoutManager(billingListener.activity));
			billingListener.activity.packageList.setAdapter(new PurchaseAdapter(billingListener.activity,
					billingListener.activity.packages, new InappPackageActionListener(this)));
		} else if (billingListener.activity.packageList != null
				&& billingListener.activity.packageList.getAdapter() != null) {
			// If this response arrives before the subscription one, the adapter is still null and
			// nothing is refreshed. The subscription listener later builds it from the same,
			// already-updated package list.
			billingListener.activity.packageList.getAdapter().notifyDataSetChanged();
		}

		billingListener.activity.dismissProgress();
	}
}
