/*
 * List screen of all blog posts, built from a BlogHomeAdapter and a BlogPresenter that loads
 * through HomeBlogLoader. It is registered with NativeAdManager from onCreate to onDestroy. It
 * forwards each loaded ad list to the adapter so the feed can show ads.
 */
package com.evvotec.englisheveryday.features.home;

import android.os.Bundle;
import android.view.View;

import com.app4english.learnenglishwithnews.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.evvotec.englisheveryday.ads.NativeAdManager;
import com.evvotec.englisheveryday.base.NativeAdListener;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.features.home.adapters.BlogHomeAdapter;
import com.evvotec.englisheveryday.fragments.ListFragment;
import com.evvotec.englisheveryday.fragments.ListPresenter;
import com.evvotec.englisheveryday.recycler.DataAdapter;

import java.util.List;

public class AllBlogFragment extends ListFragment implements NativeAdListener {

  /**
   * Kept from createAdapter so ad lists can be passed on; it is null until the list is created.
   */
  private BlogHomeAdapter adapter;

  public static AllBlogFragment newInstance() {
    Bundle args = new Bundle();
    AllBlogFragment fragment = new AllBlogFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onNativeAdsLoaded(List<NativeAd> nativeAds) {
    // Ads that arrive before the adapter exists are ignored here.
    if (adapter != null) {
      adapter.setNativeAds(nativeAds);
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_all_blog;
  }

  @Override
  protected DataAdapter createAdapter(PagedListDataSource<?> ds) {
    adapter = new BlogHomeAdapter(getContext(), ds, false);
    return adapter;
  }

  @Override
  public ListPresenter createPresenter() {
    return new BlogPresenter(getContext(), this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Paired with removeListener in onDestroy, so the manager stops calling this fragment once it
    // is destroyed.
    NativeAdManager.getInstance().addListener(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    NativeAdManager.getInstance().removeListener(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    view
        .findViewById(R.id.ab_left)
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // The toolbar back arrow behaves like the system back key.
                getActivity().onBackPressed();
              }
            }
        );
  }
}
