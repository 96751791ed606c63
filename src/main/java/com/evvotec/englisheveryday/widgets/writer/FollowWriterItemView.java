/*
 * Shows one writer row with avatar, source thumbnail, name, joined job titles and a follow toggle.
 * onFinishInflate looks up the child views, so bind may only be called after the view has been
 * inflated from XML. Every bind sets the follow button's selected state from the writer and
 * installs new click listeners that capture that writer. Tapping the info area posts
 * FollowWriterEvent with the writer id. Tapping the button either sends a writer request and flips
 * the button, or, when signed out, sends the user to sign-in.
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
import com.evvotec.englisheveryday.events.FollowWriterEvent;
import com.evvotec.englisheveryday.features.writer.request.ShortWriterRequest;
import com.evvotec.englisheveryday.features.writer.request.WriterDetailRequest;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.analytics.EventTracker;

import java.util.List;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import es.dmoral.toasty.Toasty;

import org.greenrobot.eventbus.EventBus;

public class FollowWriterItemView extends RelativeLayout {

    public View infoView;
    public ImageView avatarView;
    public TextView nameView;
    public TextView jobView;
    public ImageView sourceThumbView;
    private Button followButton;

    public FollowWriterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(final WriterInfo writerInfo) {
        nameView.setText(writerInfo.getWriterName());
        // The selected state drives both the label below and which request the tap handler sends,
        // so it is reset from the writer on each bind.
        if (writerInfo.isFollowing()) followButton.setSelected(true);
        else followButton.setSelected(false);
        if (followButton.isSelected()) {
            followButton.setText(R.string.unfollow);
        } else {
            followButton.setText(R.string.follow);
        }
        // Jobs are joined with "|" and the trailing separator is dropped: ["Editor","Author"]
        // gives "Editor|Author", and an empty list leaves the text empty.
        StringBuilder infoStr = new StringBuilder();

        List<String> jobsList = writerInfo.getJobs();
        for (int i = 0; i < jobsList.size(); i++) {
            String writerJob = jobsList.get(i);
            infoStr.append(writerJob);
            infoStr.append("|");
        }
        if (infoStr.length() > 0)
            infoStr.deleteCharAt(infoStr.length() - 1);
        jobView.setText(infoStr);

        // Listeners are replaced on each bind, so a reused row acts on the writer it currently
        // shows.
        infoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new FollowWriterEvent(writerInfo.getWriterId()));
            }
        });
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
                    // When the user is signed out the button state stays as it was; a toast is
                    // shown and the sign-in screen is started from this view's context.
                    Toasty.info(App.getAppContext(), R.string.sign_in_to_follow, Toast.LENGTH_LONG, true).show();
                    getContext().startActivity(AuthHelper.buildSignInIntent());
                }
            }
        });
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
        followButton = findViewById(R.id.btn_follow);
        avatarView = findViewById(R.id.avatar);
        nameView = findViewById(R.id.name);
        infoView = findViewById(com.facebook.R.id.info);
        jobView = findViewById(R.id.job);
        sourceThumbView = findViewById(R.id.source_thumb);
    }
}
