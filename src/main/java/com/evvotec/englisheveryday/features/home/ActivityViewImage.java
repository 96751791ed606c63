/*
 * Full-screen pager for browsing a list of image URLs, opened at a given index through launch. The
 * URL list and current index travel as intent extras and are saved under the same keys in
 * onSaveInstanceState. On re-creation, readExtras prefers that saved state over the intent. A
 * counter shows position over total, and leaving by back or by the close button goes through a
 * full-screen ad for users who are not pro.
 */
package com.evvotec.englisheveryday.features.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.ads.FullScreenAdsActivity;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.features.home.adapters.ImagePagerAdapter;
import com.evvotec.englisheveryday.activity.BaseActivity;
import com.evvotec.englisheveryday.widgets.DebouncedClickListener;

import java.util.ArrayList;

public class ActivityViewImage extends BaseActivity {

  private ArrayList<String> imageUrls;
  private ViewPager viewPager;
  private ImagePagerAdapter adapter;
  private TextView positionText;
  /**
   * Index of the selected page; it is updated on page selection and saved for re-creation.
   */
  private int currentPosition = 0;

  public static void launch(Context context, int position, ArrayList<String> imageUrls) {
    Intent intent = new Intent(context, ActivityViewImage.class);
    intent.putStringArrayListExtra("extra_images", imageUrls);
    intent.putExtra("extra_cur_pos", position);
    context.startActivity(intent);
  }

  /**
   * Reads the saved bundle when present, so a re-created screen reopens on the last viewed page
   * rather than the launch index.
   */
  private void readExtras(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      currentPosition = savedInstanceState.getInt("extra_cur_pos");
      imageUrls = savedInstanceState.getStringArrayList("extra_images");
    } else {
      currentPosition = getIntent().getIntExtra("extra_cur_pos", 0);
      imageUrls = getIntent().getStringArrayListExtra("extra_images");
    }
  }

  @Override
  public void onBackPressed() {
    if (App.isPro()) super.onBackPressed();
    else FullScreenAdsActivity.startAndFinish(this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_view_image);
    readExtras(savedInstanceState);
    findViewById(R.id.btn_close).setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        if (App.isPro()) ActivityViewImage.this.finish();
        else FullScreenAdsActivity.startAndFinish(ActivityViewImage.this);
      }
    });
    // The adapter is built after readExtras, since it needs the URL list.
    adapter = new ImagePagerAdapter(this, imageUrls);
    positionText = (TextView) findViewById(R.id.position);
    viewPager = (ViewPager) findViewById(R.id.view_pager);
    viewPager.setAdapter(adapter);
    // The start page is set before the listener is added, so the counter is written directly at
    // the end of onCreate.
    viewPager.setCurrentItem(currentPosition);
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The counter follows the page being scrolled, so it changes during a swipe; page 0 of 5
        // reads 1/5.
        positionText.setText(String.format("%d/%d", position + 1, imageUrls.size()));
      }

      @Override
      public void onPageSelected(int position) {
        currentPosition = position;

      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
    // Example: opening at index 2 of 5 images shows 3/5 before any scroll.
    positionText.setText(String.format("%d/%d", currentPosition + 1, imageUrls.size()));
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putStringArrayList("extra_images", imageUrls);
    outState.putInt("extra_cur_pos", currentPosition);
  }

  @Override
  protected void onResume() {
    super.onResume();
    EventTracker.applyDarkStatusBar(this);
  }
}
