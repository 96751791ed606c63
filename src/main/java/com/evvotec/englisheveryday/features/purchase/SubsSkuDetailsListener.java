/*
 * Takes SKU details for subscription products and fills the matching packages in the activity's
 * shared list, compared case-insensitively. Each match gets the price, micros, introductory price
 * micros, currency symbol and the SkuDetails; flash-sale packages get both their base and
 * flash-sale entries. It then always installs a new adapter wired to SubsPackageActionListener and
 * closes progress, so whenever subscriptions exist this listener owns the list.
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

import java.util.Currency;
import java.util.List;

class SubsSkuDetailsListener implements SkuDetailsResponseListener {
	final BillingConnectionListener billingListener;

	SubsSkuDetailsListener(BillingConnectionListener listener) {
		billingListener = listener;
	}

	@Override
	public void onSkuDetailsResponse(@NonNull BillingResult billingResult,
								   @Nullable List<SkuDetails> skuDetailsList) {
		// Process the result.
		if (skuDetailsList == null
				|| skuDetailsList.size() == 0
				|| billingResult.getResponseCode() != 0) {
			// Null or empty details or a non-OK code ends loading with the error dialog, and no
			// list is built.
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
						pp.setIntroPriceAmountMicros(skuDetails.getIntroductoryPriceAmountMicros());
						// The symbol comes from java.util.Currency for the ISO code in the default
						// locale; for example, "USD" gives "$" under a US locale. An unknown code
						// makes getInstance throw IllegalArgumentException.
						pp.setCurrencySymbol(Currency.getInstance(skuDetails.getPriceCurrencyCode()).getSymbol());
					}
				}
				if (pp.getFlashSalePackage() != null) {
					for (SkuDetails skuDetails : skuDetailsList) {
						if (skuDetails.getSku().equalsIgnoreCase(pp.getFlashSalePackage().getSku())) {
							pp.getFlashSalePackage().setSkuDetails(skuDetails);
							pp.getFlashSalePackage().setPrice(skuDetails.getPrice());
							pp.getFlashSalePackage().setPriceAmountMicros(skuDetails.getPriceAmountMicros());
							pp.getFlashSalePackage().setIntroPriceAmountMicros(skuDetails.getIntroductoryPriceAmountMicros());
							pp.getFlashSalePackage().setCurrencySymbol(Currency.getInstance(skuDetails.getPriceCurrencyCode()).getSymbol());
						}
					}
				}
			} else {
				for (SkuDetails skuDetails : skuDetailsList) {
					if (skuDetails.getSku().equalsIgnoreCase(pp.getSku())) {
						pp.setPrice(skuDetails.getPrice());
						pp.setSkuDetails(skuDetails);
						pp.setPriceAmountMicros(skuDetails.getPriceAmountMicros());
						pp.setIntroPriceAmountMicros(skuDetails.getIntroductoryPriceAmountMicros());
						pp.setCurrencySymbol(Currency.getInstance(skuDetails.getPriceCurrencyCode()).getSymbol());
					}
				}
			}
		}

		// Setting the adapter here also covers an in-app response that arrived first, since both
		// listeners update the same package list.
		billingListener.activity.packageList.setLayoutManager(new LinearLayoutManager(billingListener.activity));
		billingListener.activity.packageList.setAdapter(new PurchaseAdapter(billingListener.activity,
				billingListener.activity.packages, new SubsPackageActionListener(this)));

		billingListener.activity.dismissProgress();
	}
}
