/*
 * Handles taps on a package row. One kind of tap removes the package from the adapter; the other
 * starts a billing flow on the activity reached through skuListener.billingListener.activity.
 * Buying requires a signed-in user. Before the flow starts, the activity gets the chosen
 * SkuDetails and a subscription flag, which onPurchasesUpdated later uses to pick the matching
 * purchase and to acknowledge or consume it. Subscriptions are bought again, bought fresh or
 * replace the owned one; every other package, lifetime ones included, is bought as a one-time
 * product.
 */
package com.evvotec.englisheveryday.features.purchase;

import android.widget.Toast;

import com.android.billingclient.api.BillingFlowParams;
import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.entities.PurchasePackageResponse;
import com.evvotec.englisheveryday.features.purchase.adapter.PurchaseAdapter;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.analytics.DialogHelper;
import com.evvotec.englisheveryday.utils.common.Logs;

import es.dmoral.toasty.Toasty;

class InappPackageActionListener implements PurchaseActionListener {
	final InappSkuDetailsListener skuListener;

	InappPackageActionListener(InappSkuDetailsListener listener) {
		this.skuListener = listener;
	}

	@Override
	public void onPackageClick(PurchasePackageResponse.PurchasePackage pp) {
		PurchaseAdapter adapter = (PurchaseAdapter) skuListener.billingListener.activity.packageList.getAdapter();
		// Assumes packageList already holds a PurchaseAdapter, which one of the SKU-detail
		// listeners installs.
		adapter.removePackage(pp);
	}

	@Override
	public void onPackageAction(PurchasePackageResponse.PurchasePackage pp) {
		if (AuthHelper.isSignedIn()) {
			try {
				skuListener.billingListener.activity.selectedSkuDetails = pp.getSkuDetails();
				// A package whose SKU found no match in the details query has no SkuDetails, so
				// the tap is ignored.
				if (skuListener.billingListener.activity.selectedSkuDetails == null) return;
				if (pp.isSubscription() && !pp.isLifeTime()) {
					skuListener.billingListener.activity.isSubscriptionPurchase = true;
					// Same SKU as the owned subscription, compared case-insensitively: if it
					// auto-renews, only an info dialog appears; if it no longer renews, a plain
					// flow buys it again.
					if (skuListener.billingListener.activity.currentSubscription != null
							&& skuListener.billingListener.activity.currentSubscription.getSku().equalsIgnoreCase(skuListener.billingListener.activity.selectedSkuDetails.getSku())) {
						if (skuListener.billingListener.activity.currentSubscription.isAutoRenewing()) {
							DialogHelper.showInfoDialog(skuListener.billingListener.activity,
									"Bạn đang sở hữu gói mua này rồi, không thể mua lại", new InappOwnedDialogClickListener(this));
						} else {
							BillingFlowParams.Builder buyParams =
									BillingFlowParams
											.newBuilder()
											.setSkuDetails(skuListener.billingListener.activity.selectedSkuDetails);
							BillingFlowParams bfp = buyParams.build();
							skuListener.billingListener.activity.billingClient.launchBillingFlow(skuListener.billingListener.activity, bfp);
						}
						return;
					}

					BillingFlowParams billingFlowParams;
					// With no owned subscription this is a fresh purchase. Otherwise the owned SKU
					// and its purchase token are passed as the old SKU, with proration mode 3, so
					// the new subscription replaces it.
					if (skuListener.billingListener.activity.currentSubscription == null) {
						BillingFlowParams.Builder buyParams =
								BillingFlowParams
										.newBuilder()
										.setSkuDetails(skuListener.billingListener.activity.selectedSkuDetails);
						billingFlowParams = buyParams.build();
						skuListener.billingListener.activity.billingClient.launchBillingFlow(skuListener.billingListener.activity, billingFlowParams);
					} else {
						// Switch from the current subscription to the selected one
						BillingFlowParams.Builder buyParams =
								BillingFlowParams
										.newBuilder()
										.setOldSku(skuListener.billingListener.activity.currentSubscription.getSku(),
												skuListener.billingListener.activity.currentSubscription.getPurchaseToken())
										.setReplaceSkusProrationMode(3)
										.setSkuDetails(skuListener.billingListener.activity.selectedSkuDetails);
						billingFlowParams = buyParams.build();
						skuListener.billingListener.activity.billingClient.launchBillingFlow(skuListener.billingListener.activity, billingFlowParams);
					}
				} else {
					// A false flag makes handlePurchaseToken consume the resulting purchase and
					// makes verification treat it as non-subscription.
					skuListener.billingListener.activity.isSubscriptionPurchase = false;
					try {
						skuListener.billingListener.activity.selectedSkuDetails = pp.getSkuDetails();
						if (skuListener.billingListener.activity.selectedSkuDetails == null) return;
						BillingFlowParams.Builder buyParams =
								BillingFlowParams
										.newBuilder()
										.setSkuDetails(skuListener.billingListener.activity.selectedSkuDetails);
						BillingFlowParams bfp = buyParams.build();
						skuListener.billingListener.activity.billingClient.launchBillingFlow(skuListener.billingListener.activity, bfp);
					} catch (IllegalStateException e) {
						DialogHelper.showPurchaseErrorDialog(skuListener.billingListener.activity, true);
						Logs.log("PurchaseActivity", "Error launching purchase flow. Another async operation in progress.");
					}
				}
			} catch (IllegalStateException e) {
				// An IllegalStateException while building or launching the flow is logged and
				// shown as the error dialog, so the screen stays open.
				DialogHelper.showPurchaseErrorDialog(skuListener.billingListener.activity, true);
				Logs.log("PurchaseActivity", "Error launching purchase flow. Another async operation in progress.");
			}
		} else {
			Toasty.info(skuListener.billingListener.activity, R.string.sign_in_to_purchase, Toast.LENGTH_LONG, true).show();
			// Request code 100 is the one PurchaseActivity.onActivityResult checks to reload the
			// pro status after sign-in.
			skuListener.billingListener.activity.startActivityForResult(AuthHelper.buildSignInIntent(), 100);
		}
	}
}
