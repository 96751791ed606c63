/*
 * Compact native ad layout with the same flow as NativeAdsView but no media view or top divider.
 * onFinishInflate registers the NativeAdView's asset child views once, and populate fills them
 * from a NativeAd and attaches the ad. populate relies on that registration, because it reaches
 * each asset view through the adView getters.
 */
package com.evvotec.englisheveryday.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.app4english.learnenglishwithnews.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.evvotec.englisheveryday.App;

public class NativeAdsViewSmall extends LinearLayout {

    private NativeAdView adView;
    private View thumbBoundView;
    private View bottomDivider;

    public NativeAdsViewSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null ad or App.isAdFree() hides the ad view and collapses it to zero-by-zero layout
     * params. Otherwise full width and wrapped height are restored, so the same view can switch
     * between states across calls.
     */
    public void populate(NativeAd nativeAd) {
        if (nativeAd == null || App.isAdFree()) {
            adView.setVisibility(GONE);
            adView.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            return;
        }
        adView.setVisibility(VISIBLE);
        adView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        NativeAd.Image icon = nativeAd.getIcon();

        // Icon, star rating and advertiser are each hidden when the ad lacks them, and the icon
        // frame follows the icon.
        if (icon == null) {
            thumbBoundView.setVisibility(GONE);
            adView.getIconView().setVisibility(View.GONE);
        } else {
            thumbBoundView.setVisibility(VISIBLE);
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // The ad is attached only after its text and images are set.
        adView.setNativeAd(nativeAd);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        thumbBoundView = findViewById(R.id.thumb_bound);
        bottomDivider = findViewById(R.id.bottom_divider);
        adView = (NativeAdView) findViewById(R.id.ad_view);


        // populate always writes the headline, body and call-to-action views, and writes the icon,
        // stars and advertiser only when the ad has them.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
    }
}
