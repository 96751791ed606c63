/*
 * Shows one native ad as a page in the flash card pager. onViewCreated binds the NativeAdView's
 * asset slots to views in the inflated layout, then takes the next ad from NativeAdManager and
 * fills it through populateAd. When no ad is available, the page keeps its inflated layout with no
 * ad set. populateAd fills headline, body and call-to-action text, hides the icon, rating and
 * advertiser views when the ad lacks them, and registers the ad with the view last.
 */
package com.evvotec.englisheveryday.features.vocabulary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app4english.learnenglishwithnews.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.evvotec.englisheveryday.ads.NativeAdManager;
import com.evvotec.englisheveryday.base.BaseFragment;

public class NativeAdFragment extends BaseFragment {
    private NativeAdView adView;
    private View thumbView;

    /**
     * Needs onViewCreated to have run, since adView and thumbView are bound there; a null ad
     * returns with nothing changed. Each optional view is set back to visible when its value is
     * present, so a later call with another ad restores what an earlier one hid.
     */
    public void populateAd(final NativeAd nativeAd) {
        if (nativeAd == null) {
            return;
        }

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        NativeAd.Image icon = nativeAd.getIcon();
        if (icon == null) {
            // The thumbnail frame is hidden along with the icon, so no empty frame is left.
            thumbView.setVisibility(View.GONE);
            adView.getIconView().setVisibility(View.GONE);
        } else {
            thumbView.setVisibility(View.VISIBLE);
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

        // Called after every asset view is set and filled, so the ad is registered with its final
        // content.
        adView.setNativeAd(nativeAd);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_flash_card_ads, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        thumbView = view.findViewById(R.id.thumb_bound);

        adView = view.findViewById(R.id.ad_view);
        // The media view must be registered first, because the hierarchy listener below is
        // attached to the view getMediaView returns.
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        // Let image media scale to its bounds
        adView.getMediaView().setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // Only image children get adjusted bounds; other child types are left as added.
                if (child instanceof ImageView) {
                    ((ImageView) child).setAdjustViewBounds(true);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {

            }
        });
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // Asks the shared manager each time a view is created, so a recreated page requests an ad
        // again rather than reusing its earlier one.
        NativeAd nativeAd = NativeAdManager.getInstance().nextNativeAd();
        if (nativeAd != null) {
            populateAd(nativeAd);
        }
    }
}
