/*
 * Shows one native ad full screen, with a close button and an upgrade message that opens the
 * purchase screen. onCreate hides the system bars and, on API 28 and above, lets the window draw
 * into the display cutout. It then inflates the layout, registers each asset view on the
 * NativeAdView and asks NativeAdManager for the next ad in its rotation. populateNativeAd fills
 * the views only when an ad is available; otherwise the layout stays as inflated. Immersive mode
 * is set again whenever the window regains focus, because the system can bring the bars back after
 * a swipe.
 */
package com.evvotec.englisheveryday.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.app4english.learnenglishwithnews.R;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.evvotec.englisheveryday.activity.BaseActivity;
import com.evvotec.englisheveryday.features.purchase.PurchaseActivity;
import com.evvotec.englisheveryday.widgets.WordClickableTextView;

public class FullScreenAdsActivity extends BaseActivity {
    private NativeAdView nativeAdView;
    private WordClickableTextView goProTextView;
    private View thumbBoundView;

    /**
     * Hides the status and navigation bars and lays content out behind them. The flags are applied
     * only on API 19 and above, where SYSTEM_UI_FLAG_IMMERSIVE exists.
     */
    private void hideSystemUi() {
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide navigation bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_LOW_PROFILE
            );
        }
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, FullScreenAdsActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Same launch as start, but the calling activity is also finished, so pressing back from the
     * ad does not return to it.
     */
    public static void startAndFinish(Activity activity) {
        Intent intent = new Intent(activity, FullScreenAdsActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Copies the ad's assets into the views registered in onCreate, so it has to run after those
     * setters. Headline, body and call to action are always set. Icon, star rating and advertiser
     * are hidden when the ad lacks them and shown again when it has them.
     */
    public void populateNativeAd(NativeAd nativeAd) {
        if (nativeAd == null)
            return;
        TextView headlineView = (TextView) nativeAdView.getHeadlineView();
        headlineView.setText(nativeAd.getHeadline());

        ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
        ((Button) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());

        NativeAd.Image icon = nativeAd.getIcon();
        if (icon == null) {
            // With no icon, the thumb_bound view is hidden along with the icon view.
            thumbBoundView.setVisibility(View.GONE);
            nativeAdView.getIconView().setVisibility(View.GONE);

        } else {
            thumbBoundView.setVisibility(View.VISIBLE);
            ((ImageView) nativeAdView.getIconView()).setImageDrawable(
                    icon.getDrawable());
            nativeAdView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getStarRating() == null) {
            nativeAdView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) nativeAdView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            nativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            nativeAdView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) nativeAdView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            nativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // The ad is bound last, after every registered view holds its content, which ties those
        // views to this ad in the SDK.
        nativeAdView.setNativeAd(nativeAd);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        hideSystemUi();

        // Lets the window extend into the short-edge cutout area, so the full-screen ad is not
        // letterboxed below it.
        if (Build.VERSION.SDK_INT >= 28) {
            getWindow().getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_ads);

        goProTextView = (WordClickableTextView) findViewById(R.id.txt_go_pro);
        goProTextView.setTextAndHighlight(
                getString(R.string.msg_buy_pro_from_ads_full),
                getString(R.string.short_text_pro_for_msg_update));
        goProTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the purchase screen and closes this one, so returning from the purchase
                // flow does not land back on the ad.
                PurchaseActivity.launch(FullScreenAdsActivity.this);
                FullScreenAdsActivity.this.finish();
            }
        });

        View btnCancel = findViewById(R.id.btn_close);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FullScreenAdsActivity.this.finish();
            }
        });

        thumbBoundView = findViewById(R.id.thumb_bound);

        nativeAdView = (NativeAdView) findViewById(R.id.ad_view);
        nativeAdView.setMediaView((MediaView) nativeAdView.findViewById(R.id.ad_media));
        // When an ImageView is added as a child of the MediaView, adjustViewBounds is turned on so
        // the image scales while keeping its aspect ratio.
        nativeAdView.getMediaView().setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ImageView imageView = (ImageView) child;
                    imageView.setAdjustViewBounds(true);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {

            }
        });

        // Register the view used for each individual asset.
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));
        nativeAdView.setPriceView(nativeAdView.findViewById(R.id.ad_price));
        nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
        nativeAdView.setStoreView(nativeAdView.findViewById(R.id.ad_store));
        nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.ad_advertiser));
        // nextNativeAd returns null while ads are still loading or when none loaded; in that case
        // the asset views keep their layout defaults.
        NativeAd nativeAd = NativeAdManager.getInstance().nextNativeAd();
        if (nativeAd != null)
            populateNativeAd(nativeAd);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Immersive flags are cleared once the user reveals the bars, so they are set again each
        // time the window gains focus.
        if (hasFocus) hideSystemUi();
    }


}
