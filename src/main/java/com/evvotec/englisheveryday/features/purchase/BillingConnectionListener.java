/*
 * Handles the result of PurchaseActivity's billing connection and drives the next steps through
 * that activity's shared fields. When setup succeeds, it replays owned purchases: in-app ones are
 * reported, and subscriptions become currentSubscription and are acknowledged if needed. It then
 * collects every package SKU and starts two async SKU-detail queries, whose listeners fill in
 * prices and build the package list. A failed setup or a dropped service closes the progress
 * indicator and shows the purchase error dialog.
 */
package com.evvotec.englisheveryday.features.purchase;

import android.view.View;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetailsParams;
import com.evvotec.englisheveryday.entities.PurchasePackageResponse;
import com.evvotec.englisheveryday.analytics.DialogHelper;
import com.evvotec.englisheveryday.utils.common.Logs;

import java.util.ArrayList;
import java.util.List;

class BillingConnectionListener implements BillingClientStateListener {

	final PurchaseActivity activity;

	BillingConnectionListener(PurchaseActivity act) {
		activity = act;
	}

	@Override
	public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
		// Response code 0 is the billing library's OK code; any other code goes to the error
		// branch.
		if (billingResult.getResponseCode() == 0) {
			Purchase.PurchasesResult result = activity.billingClient.queryPurchases("inapp");
			if (result != null) {
				for (Purchase p : result.getPurchasesList()) {
					activity.reportInappPurchase(p);
				}
			}
			result = activity.billingClient.queryPurchases("subs");
			if (result != null) {
				for (Purchase p : result.getPurchasesList()) {
					// Each owned subscription overwrites currentSubscription, so the last one in
					// the list wins. The action listeners compare it with the chosen SKU and use
					// its token as the old token.
					activity.currentSubscription = p;
					if (!activity.currentSubscription.isAcknowledged()) {
						activity.acknowledgeSubscription(activity.currentSubscription);
					}
					Logs.log("PurchaseActivity", "purchase getSku: " + p.getSku());
				}
			}
			List<String> skuSubscriptionList = new ArrayList<>();
			List<String> inAppSkuList = new ArrayList<>();
			for (PurchasePackageResponse.PurchasePackage pp : activity.packages) {
				if (pp.isSubscription()) {
					// A flash-sale package adds both SKUs. For example, base subscription SKU "a"
					// with flash-sale SKU "b" adds "a" then "b", so both get prices from the
					// query.
					if (pp.hasFlashSale()) {
						skuSubscriptionList.add(pp.getSku());
						pp = pp.getFlashSalePackage();
					}
					skuSubscriptionList.add(pp.getSku());
				} else {
					if (pp.hasFlashSale()) {
						inAppSkuList.add(pp.getSku());
						pp = pp.getFlashSalePackage();
					}
					inAppSkuList.add(pp.getSku());
				}
			}
			if (skuSubscriptionList.size() > 0) {
				activity.termView.setVisibility(View.VISIBLE);
				SkuDetailsParams.Builder s1Params =
						SkuDetailsParams
								.newBuilder().setSkusList(skuSubscriptionList)
								.setType("subs");
				activity.billingClient.querySkuDetailsAsync(s1Params.build(), new SubsSkuDetailsListener(this));
			} else {
				activity.termView.setVisibility(View.GONE);
			}
			SkuDetailsParams.Builder skuDetailsParams =
					SkuDetailsParams
							.newBuilder()
							.setSkusList(inAppSkuList)
							.setType("inapp");
			// The in-app query runs even with no subscriptions. The subscription SKU list goes
			// along so that listener knows whether it must build the adapter itself.
			activity.billingClient.querySkuDetailsAsync(skuDetailsParams.build(), new InappSkuDetailsListener(this, skuSubscriptionList));
		} else {
			activity.dismissProgress();
			DialogHelper.showPurchaseErrorDialog(activity, true);
		}
	}

	@Override
	public void onBillingServiceDisconnected() {
		Logs.log("ALOOOO", "onBillingServiceDisconnected");
		activity.dismissProgress();
		DialogHelper.showPurchaseErrorDialog(activity, true);
	}

}
