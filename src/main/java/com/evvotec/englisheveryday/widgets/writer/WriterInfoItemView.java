/*
 * Shows a writer's detail header: name, description, job line, avatar, source thumbnail and a
 * follow toggle. onFinishInflate caches the child views, so bind depends on inflation having
 * finished first. bind logs an analytics event with the writer name, makes the button visible, and
 * sets the button's selected state and label from the writer. It also installs a click listener
 * that captures that writer. When signed in, a tap sends one of two writer requests, picked by the
 * selected state, and flips the button; when signed out, it shows a toast and opens sign-in.
 */
package com.evvotec.englisheveryday.widgets.writer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.entities.WriterInfo;
import com.evvotec.englisheveryday.features.writer.request.ShortWriterRequest;
import com.evvotec.englisheveryday.features.writer.request.WriterDetailRequest;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.analytics.EventTracker;

import java.util.List;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import es.dmoral.toasty.Toasty;

public class WriterInfoItemView extends RelativeLayout {
    private TextView nameView;
    private TextView aboutView;
    private TextView jobView;
    private Button followButton;

    private ImageView avatarView;
    private ImageView sourceThumbView;

    public WriterInfoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(final WriterInfo writerInfo) {
        // A null writer leaves the previous content and click listener in place.
        if (writerInfo == null) return;

        // The event is logged on every bind, so binding the same writer again logs it again.
        EventTracker.logDownload(writerInfo.getWriterName());
        followButton.setVisibility(View.VISIBLE);

        if(writerInfo.isFollowing()) followButton.setSelected(true);
        else followButton.setSelected(false);

        if (followButton.isSelected()) {
            followButton.setText(R.string.unfollow);
        } else {
            followButton.setText(R.string.follow);
        }

        // The listener is replaced on each bind, so it always captures the writer shown last.
        followButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AuthHelper.isSignedIn()) {
                    // The request is chosen from the button's selected state, the state that the
                    // tap shows; the bound WriterInfo's isFollowing is set only by bind.
                    if (followButton.isSelected()) {
                        new WriterDetailRequest(RetrofitClient.getDefaultApi()).load(writerInfo.getWriterId());
                    } else {
                        EventTracker.logSocialNetworkFollow(writerInfo.getWriterName());
                        new ShortWriterRequest(RetrofitClient.getDefaultApi()).load(writerInfo.getWriterId());
                    }
                    // The button flips as soon as the request is started, without waiting for its
                    // result, and the label follows the new state.
                    followButton.setSelected(!followButton.isSelected());
                    if (followButton.isSelected()) {
                        followButton.setText(R.string.unfollow);
                    } else {
                        followButton.setText(R.string.follow);
                    }
                } else {
                    // When the user is signed out the button state is left unchanged; a toast is
                    // shown and the sign-in screen is started from this view's context.
                    Toasty.info(App.getAppContext(), R.string.sign_in_to_follow, Toast.LENGTH_LONG, true).show();
                    getContext().startActivity(AuthHelper.buildSignInIntent());
                }
            }
        });

        nameView.setText(writerInfo.getWriterName());
        aboutView.setText(writerInfo.getDescription());
        StringBuilder infoStr = new StringBuilder();
        // Jobs are joined with "/" and the trailing separator is dropped: ["Reporter","Editor"]
        // gives "Reporter/Editor". With no jobs, the title_about string is shown instead.
        if(writerInfo.getJobs().size()>0) {
            List<String> writeerJobs = writerInfo.getJobs();
            for (int i = 0; i < writeerJobs.size(); i++) {
                String writerJob = writeerJobs.get(i);
                infoStr.append(writerJob);
                infoStr.append("/");
            }
            if (infoStr.length() > 0)
                infoStr.deleteCharAt(infoStr.length() - 1);
        } else {
            infoStr.append(getContext().getString(R.string.title_about));
        }
        jobView.setText(infoStr);

        // Each image shows the placeholder drawable until loading finishes, and dontAnimate shows
        // the loaded image without a transition.
        DrawableTypeRequest<String> drawableGlideRequest = Glide.with(App.getAppContext()).load(writerInfo.getWriterAvatar());
        drawableGlideRequest.dontAnimate();
        drawableGlideRequest.placeholder(R.drawable.ic_no_image_rec);
        drawableGlideRequest.into(avatarView);

        DrawableTypeRequest<String> drawableGlideRequest2 = Glide.with(App.getAppContext()).load(writerInfo.getSourceThumb());
        drawableGlideRequest2.dontAnimate();
        drawableGlideRequest2.placeholder(R.drawable.ic_no_image_rec);
        drawableGlideRequest2.into(sourceThumbView);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameView = findViewById(R.id.name);
        aboutView = findViewById(R.id.about);
        jobView = findViewById(R.id.job);
        avatarView = findViewById(R.id.avatar);
        followButton = findViewById(R.id.btn_follow);
        sourceThumbView = findViewById(R.id.source_thumb);
    }
}
