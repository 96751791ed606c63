/*
 * Shows a Google Mobile Ads native ad inside this layout. onFinishInflate finds the NativeAdView,
 * sets its media view and registers its headline, body, call-to-action, icon, price, star, store
 * and advertiser child views with it. populate later fills those views from a NativeAd and
 * attaches the ad. populate depends on that registration, because it reaches each child through
 * the adView getters, and it can be called again with another ad.
 */
package com.evvotec.englisheveryday.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.app4english.learnenglishwithnews.R;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.evvotec.englisheveryday.App;

public class NativeAdsView extends LinearLayout {

    private NativeAdView adView;
    private View dividerTop;
    private View thumbBoundView;

    public NativeAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null ad or App.isAdFree() hides the ad view and gives it zero-by-zero layout params so it
     * takes no space; a later call with an ad restores full width and wrapped height. dividerOn is
     * applied only when the layout has a top divider.
     */
    public void populate(NativeAd nativeAd, boolean dividerOn) {
        if (nativeAd == null || App.isAdFree()) {
            adView.setVisibility(GONE);
            adView.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            return;
        }
        if (dividerTop != null) {
            if (dividerOn) {
                dividerTop.setVisibility(VISIBLE);
            } else {
                dividerTop.setVisibility(GONE);
            }
        }
        adView.setVisibility(VISIBLE);
        adView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // Icon, star rating and advertiser are each hidden when the ad lacks them, so an earlier
        // ad's asset does not stay visible; the icon frame is shown or hidden with the icon.
        NativeAd.Image icon = nativeAd.getIcon();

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

        // The ad is attached last, after its asset views hold its content.
        adView.setNativeAd(nativeAd);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        thumbBoundView = findViewById(R.id.thumb_bound);
        adView = (NativeAdView) findViewById(R.id.ad_view);
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        dividerTop = findViewById(R.id.divider_top);
        // Each ImageView that the media view adds gets adjustViewBounds, so its bounds keep the
        // image's aspect ratio.
        adView.getMediaView().setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ((ImageView) child).setAdjustViewBounds(true);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {

            }
        });

        // Registering each child tells the ad view which asset it shows; populate reads them back
        // through the matching getters.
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
