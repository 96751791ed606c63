/*
 * Purchase screen. A presenter loads the package list; then a BillingClient connection opens, and
 * the connection, SKU-detail and package action listeners fill in prices, show the packages and
 * launch purchases by reading and writing this activity's package-private fields. Completed
 * purchases return through purchasesUpdatedListener, which acknowledges subscriptions or consumes
 * one-time products and sends the purchase to the server through PurchaseVerifyRequest. Before
 * verification starts, the purchase is saved as a PurchaseError in AppPreferences. Success clears
 * that record, and any record still stored is verified again the next time data loads. onCreate
 * builds billingClient and purchaseManager, which onDataLoaded and the listeners rely on.
 */
package com.evvotec.englisheveryday.features.purchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.config.PromoPopupManager;
import com.evvotec.englisheveryday.fragments.ModelPresenter;
import com.evvotec.englisheveryday.fragments.RefreshBaseActivity;
import com.evvotec.englisheveryday.data.DataChangeListener;
import com.evvotec.englisheveryday.data.ErrorListener;
import com.evvotec.englisheveryday.entities.PurchaseError;
import com.evvotec.englisheveryday.entities.PurchasePackageResponse;
import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.events.ForceUpdateEvent;
import com.evvotec.englisheveryday.events.PurchaseRefreshEvent;
import com.evvotec.englisheveryday.features.purchase.network.FlashSalePackagesRequest;
import com.evvotec.englisheveryday.features.purchase.network.PurchaseVerifyRequest;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.DialogHelper;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.utils.common.Logs;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PurchaseActivity extends RefreshBaseActivity<FlashSalePackagesRequest> implements ConsumeResponseListener {
	/**
	 * The package-private fields below are read and written directly by the billing and action
	 * listeners in this package.
	 */
	RecyclerView packageList;
	private PopupMenu overflowMenu;
	private View vnMessageView;
	private TextView chatMessageView;
	TextView termView;
	/**
	 * Owned subscription from the setup query, or the purchase last sent for verification. Its SKU
	 * decides between buying again and replacing, and its token is sent as the old token.
	 */
	Purchase currentSubscription;
	/**
	 * Set by the action listeners before each flow. True makes handlePurchaseToken acknowledge and
	 * marks verification as a subscription; false makes it consume.
	 */
	boolean isSubscriptionPurchase;
	BillingClient billingClient;
	/**
	 * onDataLoaded replaces this with the server's list, which the null check there allows to be
	 * null. The SKU listeners set prices on its elements in place, and the adapter shows this same
	 * list.
	 */
	List<PurchasePackageResponse.PurchasePackage> packages = new ArrayList<>();
	/**
	 * SKU the user last chose to buy; onPurchasesUpdated handles only the purchase whose SKU
	 * matches it.
	 */
	SkuDetails selectedSkuDetails;
	private PurchaseVerifyRequest purchaseManager;
	/**
	 * Purchase currently being verified; reset to null when verification fails.
	 */
	private Purchase lastPurchase;
	private TextView statusView, dateView;
	private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
		@Override
		public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
			Logs.log("PurchaseActivity", "onPurchasesUpdated ");
			// On OK with a list, only the first purchase matching selectedSkuDetails is handled
			// and the loop stops; any other purchase in the update is skipped.
			if (billingResult.getResponseCode() == 0
					&& purchases != null) {
				for (Purchase purchase : purchases) {
					if (selectedSkuDetails == null) break;
					if (!purchase.getSku().equalsIgnoreCase(selectedSkuDetails.getSku())) continue;
					lastPurchase = purchase;
					// The purchase is stored before verification, together with the current
					// subscription's token as the old token (empty when there is none). An
					// interrupted or failed verification is then retried by onDataLoaded.
					PurchaseError err = new PurchaseError(purchase.getSignature(),
							purchase.getOriginalJson(), purchase.getPurchaseToken(),
							currentSubscription != null ? currentSubscription.getPurchaseToken() : "",
							isSubscriptionPurchase);
					AppPreferences.getInstance().setPurchaseError(err);
					handlePurchaseToken(lastPurchase.getPurchaseToken());
					if (statusView != null) {
						// showProgress is posted through a view so it runs on the UI thread's
						// message queue.
						statusView.post(new Runnable() {
							@Override
							public void run() {
								showProgress();
							}
						});
					}
					Logs.log("onPurchasesUpdated", purchase.getSignature());
					purchaseManager.verifyPurchase(purchase.getSignature(),
							purchase.getOriginalJson(),
							purchase.getPurchaseToken(),
							currentSubscription != null ? currentSubscription.getPurchaseToken() : "",
							isSubscriptionPurchase);
					// From here on the new purchase counts as currentSubscription, so a later
					// purchase on this screen sends its token as the old one.
					currentSubscription = purchase;
					break;
				}
			} else if (billingResult.getResponseCode() == 1) {
				dismissProgress();
				if (!AppPreferences.getInstance().isVietnameseLocale())
					return;
				DialogHelper.showPurchaseErrorDialog(PurchaseActivity.this, false);
			} else {
				dismissProgress();
				DialogHelper.showPurchaseErrorDialog(PurchaseActivity.this, true);
			}

		}

	};

	private void consumePurchase(String purchaseToken) {
		// An empty or null token is ignored. The consume result goes to onConsumeResponse, which
		// does nothing with it.
		if (TextUtils.isEmpty(purchaseToken)) return;
		ConsumeParams.Builder params =
				ConsumeParams
						.newBuilder();
		params.setPurchaseToken(purchaseToken);
		ConsumeParams consumeParams = params.build();
		billingClient.consumeAsync(consumeParams, PurchaseActivity.this);
	}

	// Subscriptions are acknowledged, one-time products are consumed.
	private void handlePurchaseToken(String purchaseToken) {
		if (TextUtils.isEmpty(purchaseToken)) return;
		// The flag set when the flow was launched picks the branch; the acknowledge result is only
		// logged.
		if (!isSubscriptionPurchase) {
			consumePurchase(purchaseToken);
			return;
		}
		AcknowledgePurchaseParams.Builder param = AcknowledgePurchaseParams
				.newBuilder();
		param.setPurchaseToken(purchaseToken);
		AcknowledgePurchaseParams acknowledgePurchaseParams = param.build();
		AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new
				AcknowledgePurchaseResponseListener() {
					@Override
					public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
						Logs.log("PurchaseActivity", "acknowledgePurchase: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
					}
				};

		billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
	}


	/**
	 * Starts this screen from the given activity.
	 */
	public static void launch(Activity context) {
		Intent intent = new Intent(context, PurchaseActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Consume results are ignored, and verification is started independently of them.
	 */
	@Override
	public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String outToken) {

	}

	/**
	 * Called for each owned in-app purchase found at billing setup. It starts consumption and
	 * re-verification together, as a non-subscription with no old token, without waiting on
	 * either.
	 */
	final void reportInappPurchase(Purchase purchase) {
		consumePurchase(purchase.getPurchaseToken());

		purchaseManager.verifyPurchase(purchase.getSignature(), purchase.getOriginalJson(),
				purchase.getPurchaseToken(), "", false);
	}

	/**
	 * Called at setup for an owned subscription that is not yet acknowledged. The acknowledge
	 * result is ignored, and the purchase is verified as a subscription with no old token.
	 */
	final void acknowledgeSubscription(Purchase purchase) {
		AcknowledgePurchaseParams.Builder params =
				AcknowledgePurchaseParams.newBuilder();
		params.setPurchaseToken(purchase.getPurchaseToken());
		AcknowledgePurchaseParams acknowledgePurchaseParams = params.build();
		AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
			@Override
			public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
				return;
			}
		};
		billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
		purchaseManager.verifyPurchase(purchase.getSignature(), purchase.getOriginalJson(),
				purchase.getPurchaseToken(), "", true);
	}

	/**
	 * Null or empty text hides the status view instead of leaving a blank line.
	 */
	private void setStatusText(String status) {
		if (statusView != null) {
			if (TextUtils.isEmpty(status)) {
				statusView.setVisibility(View.GONE);
			} else {
				statusView.setVisibility(View.VISIBLE);
				statusView.setText(status);
			}
		}
	}

	private void showOverflowMenu() {
		// The popup is built on first use and reused afterwards. Its items open the terms or the
		// policy page in a custom tab.
		if (overflowMenu == null) {
			overflowMenu = new PopupMenu(this, findViewById(R.id.ab_right));
			overflowMenu.inflate(R.menu.info_menu);
			overflowMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem menuItem) {
					switch (menuItem.getItemId()) {
						case R.id.term:
							EventTracker.openCustomTab(PurchaseActivity.this, "https://app-site.example/terms-conditions");
							break;
						case R.id.policy:
							EventTracker.openCustomTab(PurchaseActivity.this, "https://app-site.example/policy/");
							break;
					}
					return true;
				}
			});
		}
		overflowMenu.show();
	}

	/**
	 * App reports the pro state through one of four callbacks, and each one sets the status and
	 * date views.
	 */
	private void refreshProStatus() {
		App.getInstance().checkProStatus(new App.ProStatusCallback() {
			@Override
			public void onPro(String dateStr) {
				dateView.setVisibility(View.VISIBLE);
				dateView.setText(String.format(getString(R.string.msg_notice_pro_date), dateStr));
				setStatusText(getString(R.string.status_account_pro));
			}

			@Override
			public void onExpired() {
				setStatusText(getString(R.string.msg_expired));
				dateView.setVisibility(View.GONE);
			}

			@Override
			public void onLifetime() {
				// A lifetime account also hides the package list; statusView's visibility is left
				// unchanged here.
				if (statusView != null) {
					statusView.setText(R.string.msg_account_lifetime);
				}
				dateView.setVisibility(View.GONE);
				if (packageList != null)
					packageList.setVisibility(View.GONE);
			}

			@Override
			public void onNotPro() {
				setStatusText(getString(R.string.msg_upgrade_to_pro));
				dateView.setVisibility(View.GONE);

			}
		});
	}

	@Override
	public void onActionClick() {
		super.onActionClick();
		showOverflowMenu();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_purchase;
	}

	@Override
	public void onDataLoaded(FlashSalePackagesRequest data) {
		super.onDataLoaded(data);
		// Nothing happens without the second result; the progress indicator is shown only after
		// this check.
		if (data == null || data.getResult2() == null) {
			return;
		}
		showProgress();
		packages = data.getResult2().getData().getPurchasePackages();
		// The billing connection, and with it the price queries and the list, starts only when the
		// server returned at least one package.
		if (packages != null && packages.size() > 0) {
			billingClient.startConnection(new BillingConnectionListener(this));
		}

		// A PurchaseError left by an earlier unfinished verification is sent again with its saved
		// old token and subscription flag.
		PurchaseError purchaseError = AppPreferences.getInstance().getPurchaseError();
		if (purchaseError != null) {
			purchaseManager.verifyPurchase(purchaseError.getSignature(),
					purchaseError.getOriginalJson(),
					purchaseError.getPurchaseToken(),
					purchaseError.getOldPurchaseToken(),
					purchaseError.isSubType());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logs.log("PurchaseActivity", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		// 100 is the sign-in request started by the action listeners. After a 300 ms delay,
		// progress closes and the pro status reloads; other results are ignored.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			statusView.postDelayed(new Runnable() {
				@Override
				public void run() {
					dismissProgress();
					refreshProStatus();
				}
			}, 300);
			Toasty.success(this, R.string.sign_in_done, Toast.LENGTH_SHORT, true).show();
			return;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		vnMessageView = (TextView) findViewById(R.id.msg_for_vn);
		chatMessageView = (TextView) findViewById(R.id.msg_support_chat_page);
		termView = (TextView) findViewById(R.id.purchase_term);
		statusView = (TextView) findViewById(R.id.status);
		dateView = (TextView) findViewById(R.id.txt_date);
		findViewById(R.id.btn_help).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EventTracker.logEvent("inbox_page_in_purchase_screen");
				EventTracker.openFacebookPage(PurchaseActivity.this, "FACEBOOK_PAGE_ID");
			}
		});
		if (AppPreferences.getInstance().isVietnameseLocale()) {
			vnMessageView.setVisibility(View.VISIBLE);
			chatMessageView.setText(R.string.chat_with_us_if_you_have_trouble_with_payment_vn);
		} else {
			chatMessageView.setText(R.string.chat_with_us_if_you_have_trouble_with_payment);
			vnMessageView.setVisibility(View.GONE);
		}
		// Results of every flow launched on this client arrive in purchasesUpdatedListener;
		// pending purchases are enabled on the same builder.
		BillingClient.Builder brc = BillingClient
				.newBuilder(this);
		brc.setListener(purchasesUpdatedListener);
		brc.enablePendingPurchases();
		billingClient = brc.build();

		purchaseManager = new PurchaseVerifyRequest(RetrofitClient.getDefaultApi());
		// After a successful verification, the saved PurchaseError is cleared. 3000 ms later,
		// progress closes, the pro status reloads and the success dialog appears.
		purchaseManager.addDataChangeListener(new DataChangeListener() {
			@Override
			public void onDataChanged() {
				AppPreferences.getInstance().clearPurchaseError();
				statusView.postDelayed(new Runnable() {
					@Override
					public void run() {
						dismissProgress();
						refreshProStatus();
						DialogHelper.showBuyProSuccessDialog(PurchaseActivity.this);
					}
				}, 3000);

			}
		});
		// On failure the saved PurchaseError stays stored, so the next onDataLoaded sends it
		// again.
		purchaseManager.addErrorListener(new ErrorListener() {
			@Override
			public void onError(AppException e) {
				lastPurchase = null;
				dismissProgress();
				DialogHelper.showPurchaseErrorDialog(PurchaseActivity.this, true);
			}
		});
		packageList = (RecyclerView) findViewById(R.id.package_list);
		packageList.setNestedScrollingEnabled(false);

		refreshProStatus();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// endConnection is called only when the client is ready.
		if (billingClient != null && billingClient.isReady()) {
			billingClient.endConnection();
		}
	}

	@Override
	@Subscribe
	public void onForceUpdate(ForceUpdateEvent event) {
		DialogHelper.showForceUpdateDialog(this);
	}

	@Subscribe
	public void onPurchaseRefreshEvent(PurchaseRefreshEvent refreshEvent) {
		refreshProStatus();
	}

	@Override
	public void onResume() {
		super.onResume();
		EventTracker.setNoStatusBarStyle(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registered only between onStart and onStop, so force-update and refresh events reach the
		// screen only while it is started.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public ModelPresenter<FlashSalePackagesRequest> createPresenter() {
		// The promo flag is read once, when the presenter is created.
		return new PurchaseLoader(this, this, PromoPopupManager.getInstance().shouldShow());
	}
}
