/*
 * Shows one onboarding slide: a title, a description and a Lottie animation loaded from an asset
 * file name. newInstance packs the three strings into arguments, and onCreate reads them back,
 * preferring saved state; onSaveInstanceState writes the same keys. Views are found in
 * onViewCreated and filled in onActivityCreated, which runs after it. playAnimation lets the host
 * start the animation when the page comes into view.
 */
package com.evvotec.englisheveryday.features.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.app4english.learnenglishwithnews.R;

public class IntroSlideFragment extends Fragment {

    TextView descView;
    String description;
    TextView nameView;
    View panelView;
    String title;
    LottieAnimationView animationView;
    String imageFile;

    public static IntroSlideFragment newInstance(String name, String desc, String image) {
        Bundle args = new Bundle();
        args.putString("extra_desc", desc);
        args.putString("extra_name", name);
        args.putString("extra_image", image);
        IntroSlideFragment fragment = new IntroSlideFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing until onViewCreated has set animationView, so the host can call it for a page
     * whose view isn't built yet.
     */
    public void playAnimation() {
        if (animationView != null) {
            animationView.playAnimation();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        descView.setText(description);
        nameView.setText(title);
        // With a String argument, Lottie loads the animation from the app's assets folder.
        animationView.setAnimation(imageFile);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over arguments. Both use the same three keys, so a recreated
        // fragment gets back its texts and animation file without help from the host.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
    
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("extra_name");
            description = savedInstanceState.getString("extra_desc");
            imageFile = savedInstanceState.getString("extra_image");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_intro, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("extra_desc", description);
        outState.putString("extra_name", title);
        outState.putString("extra_image", imageFile);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        panelView = view.findViewById(R.id.parentPanel);
        descView = view.findViewById(R.id.desc);
        nameView = view.findViewById(R.id.name);
        animationView = view.findViewById(R.id.animation);
    }
}
