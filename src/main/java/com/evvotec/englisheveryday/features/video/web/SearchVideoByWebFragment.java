package com.evvotec.englisheveryday.features.video.web;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvotec.englisheveryday.base.BaseFragment;
import com.evvotec.englisheveryday.entities.Video;
import com.evvotec.englisheveryday.features.video.ChooseLevelVideoActivity;

/**
 * Video search on the mobile YouTube site. Opening a video there leaves the page where it was and
 * opens that video in the app's own video screen, with only its id set.
 */
public class SearchVideoByWebFragment extends BaseFragment {
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(requireContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // The site changes pages without reloading, so a video shows up here as a history
            // entry rather than as a page load.
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                Uri uri = Uri.parse(url);
                String videoId = "/watch".equals(uri.getPath()) ? uri.getQueryParameter("v") : null;
                if (!TextUtils.isEmpty(videoId) && getActivity() != null) {
                    view.goBack();
                    Video video = new Video();
                    video.setVideoId(videoId);
                    video.setThumb("");
                    video.setTitle("");
                    video.setDuration("");
                    ChooseLevelVideoActivity.start(getActivity(), video, -1, -1, 0);
                }
            }
        });
        webView.loadUrl("https://m.youtube.com/");
        return webView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        webView.destroy();
        webView = null;
    }
}
