/*
 * Supplies a ViewPager with one page per image URL, each page an inflated image_pager_item whose
 * ImageView is filled by Glide. The page view itself is the key object returned by
 * instantiateItem, which is why isViewFromObject compares by identity and destroyItem casts the
 * key back to a View to remove it.
 */
package com.evvotec.englisheveryday.features.home.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.app4english.learnenglishwithnews.R;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<String> imageUrls;

    public ImagePagerAdapter(Context context, ArrayList<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        // One page per URL. The list is used as given and is read on each call.
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return o == view;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // Inflated without a parent and then added to container by hand below, because
        // instantiateItem must attach the page itself.
        View view = LayoutInflater.from(context).inflate(R.layout.image_pager_item, null);
        ImageView mImage = (ImageView) view.findViewById(R.id.image);

        //set image to imageView
        com.bumptech.glide.Glide.with(context).load(imageUrls.get(position)).into(mImage);


        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
