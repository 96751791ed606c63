/*
 * Shows the end-of-game result as a full-screen dialog that cannot be cancelled, with both
 * players' names, scores and avatars, a win or lose banner with a crown, and menu, rematch and
 * review buttons. A caller builds it through newInstance (opponent avatar as a drawable resource)
 * or newSoloInstance (avatar as a URL plus an explicit result), sets a ResultListener, then shows
 * it. onCreate copies the arguments into fields, or on recreation copies them back from the bundle
 * written by onSaveInstanceState. onCreateView reads only those fields to fill the views.
 */
package com.evvotec.englisheveryday.features.game.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.analytics.EventTracker;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;

public class ResultDialog extends DialogFragment {

    private String theirName = "";
    /**
     * Drawable resource id for the opponent avatar, set only through newInstance; onCreateView
     * loads it only when theirAvatarUrl is empty.
     */
    private int theirAvatarRes;
    /**
     * Opponent avatar passed to newSoloInstance; a non-empty value takes precedence over
     * theirAvatarRes in onCreateView.
     */
    private String theirAvatarUrl;
    private int myScore, theirScore;
    /**
     * -99 marks that no result was given. newInstance never writes one, so its dialogs reach the
     * default branch of the switch in onCreateView and show a win: myScore 3 against theirScore 7
     * still gets the win banner.
     */
    private int result = -99;
    /**
     * Not saved in instance state, so after the fragment is recreated it is null until setListener
     * is called again.
     */
    private ResultListener listener;

    public ResultDialog() {

    }

    /**
     * Bundle keys written here must match those read in onCreate; no extra_result key is written.
     */
    public static ResultDialog newInstance(String theirName, int theirScore, int theirAvatarRes, int myScore) {
        ResultDialog f = new ResultDialog();
        Bundle args = new Bundle();
        args.putString("extra_user_name", theirName);
        args.putInt("extra_their_score", theirScore);
        args.putInt("extra_their_avatar", theirAvatarRes);
        args.putInt("extra_my_score", myScore);
        f.setArguments(args);
        return f;
    }

    /**
     * Uses the same keys as newInstance, except that the avatar goes under extra_their_avatar_solo
     * and result is written, so the banner follows the caller's value.
     */
    public static ResultDialog newSoloInstance(String theirName, int theirScore, String theirAvatarUrl, int result, int myScore) {
        ResultDialog f = new ResultDialog();
        Bundle args = new Bundle();
        args.putString("extra_user_name", theirName);
        args.putInt("extra_their_score", theirScore);
        args.putString("extra_their_avatar_solo", theirAvatarUrl);
        args.putInt("extra_my_score", myScore);
        args.putInt("extra_result", result);
        f.setArguments(args);
        return f;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before onCreateDialog builds the Dialog for the theme to apply, which
        // is why it is called in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, com.facebook.R.style.Theme_AppCompat_Light_Dialog_Alert);
        // Saved state takes priority over arguments: on recreation the arguments are ignored and
        // the fields come from the bundle written by onSaveInstanceState.
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                theirName = getArguments().getString("extra_user_name");
                // The containsKey guards keep the field defaults when a factory did not write the
                // key; for example, result stays -99 for newInstance.
                if (getArguments().containsKey("extra_their_avatar")) {
                    theirAvatarRes = getArguments().getInt("extra_their_avatar");
                }
                if (getArguments().containsKey("extra_their_avatar_solo")) {
                    theirAvatarUrl = getArguments().getString("extra_their_avatar_solo");
                }
                if (getArguments().containsKey("extra_result")) {
                    result = getArguments().getInt("extra_result");
                }
                // A missing score key reads as 0.
                theirScore = getArguments().getInt("extra_their_score");
                myScore = getArguments().getInt("extra_my_score");
            }
        } else {
            // The name, avatar resource, scores and result are always saved, so these reads get
            // the saved values. The URL is saved only when it is non-empty, so its containsKey
            // check leaves the field null otherwise.
            theirName = savedInstanceState.getString("extra_user_name");
            theirAvatarRes = savedInstanceState.getInt("extra_their_avatar");
            theirScore = savedInstanceState.getInt("extra_their_score");
            myScore = savedInstanceState.getInt("extra_my_score");
            if (savedInstanceState.containsKey("extra_their_avatar")) {
                theirAvatarRes = savedInstanceState.getInt("extra_their_avatar");
            }
            if (savedInstanceState.containsKey("extra_their_avatar_solo")) {
                theirAvatarUrl = savedInstanceState.getString("extra_their_avatar_solo");
            }
            if (savedInstanceState.containsKey("extra_result")) {
                result = savedInstanceState.getInt("extra_result");
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The MATCH_PARENT layout and the transparent window background let the inflated layout
        // fill the screen and draw its own background.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Back presses and outside touches cannot close it; only the three buttons dismiss it, and
        // only when a listener is set.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_result_for_game, container, false);
        TextView username = (TextView) v.findViewById(R.id.tv_their_name);
        // The local TextViews theirScore and myScore shadow the int fields of the same name, so
        // the numbers are read through this. below.
        TextView theirScore = (TextView) v.findViewById(R.id.tv_their_score);
        View theirCrown = v.findViewById(R.id.ic_their_crown);

        TextView myName = (TextView) v.findViewById(R.id.my_name);
        TextView myScore = (TextView) v.findViewById(R.id.my_score);
        View myCrown = v.findViewById(R.id.my_crown);
        ImageView myImageView = (ImageView) v.findViewById(R.id.my_avatar);
        ImageView theirImageView = (ImageView) v.findViewById(R.id.their_avatar);
        ImageView flag = (ImageView) v.findViewById(R.id.image_status);
        myScore.setText(String.valueOf(this.myScore));
        theirScore.setText(String.valueOf(this.theirScore));
        // The player's own name comes from AppPreferences, not from the arguments.
        myName.setText(AppPreferences.getInstance().getCurrentDisplayName());
        username.setText(theirName);

        // A timestamp signature makes the avatar load fresh instead of from cache
        DrawableTypeRequest<String> requestBuilder = Glide.with(App.getContext())
                .load(EventTracker.getAvatarUrl(AuthHelper.getUserId()));
        requestBuilder.placeholder(R.drawable.img_useravatar);
        requestBuilder.dontAnimate();
        requestBuilder.signature(new StringSignature(System.currentTimeMillis() + ""));
        requestBuilder.into(myImageView);

        DrawableTypeRequest<?> theirRequest;
        // Solo instances carry a URL, which is passed through EventTracker.getAvatarUrl like the
        // player's own id; otherwise theirAvatarRes is loaded. Both branches add a fresh timestamp
        // signature, so the opponent avatar skips the cache too.
        if (!TextUtils.isEmpty(theirAvatarUrl)) {
            theirRequest = Glide.with(App.getContext())
                    .load(EventTracker.getAvatarUrl(theirAvatarUrl));
            theirRequest.placeholder(R.drawable.img_avatar);
            theirRequest.dontAnimate();
            theirRequest.signature(new StringSignature(System.currentTimeMillis() + ""));
        } else {
            theirRequest = Glide.with(App.getContext()).load(theirAvatarRes);
            theirRequest.placeholder(R.drawable.img_avatar);
            theirRequest.dontAnimate();
            theirRequest.signature(new StringSignature(System.currentTimeMillis() + ""));
        }
        theirRequest.into(theirImageView);

        // -1 means the player lost; every other value is shown as a win
        switch (result) {
            case 0:
                flag.setImageResource(R.drawable.title_thang);
                myCrown.setVisibility(View.VISIBLE);
                theirCrown.setVisibility(View.INVISIBLE);
                myScore.setTextColor(getResources().getColor(R.color.color_win));
                theirScore.setTextColor(getResources().getColor(R.color.color_lose));
                break;
            case -1:
                flag.setImageResource(R.drawable.title_thua);
                myCrown.setVisibility(View.INVISIBLE);
                theirCrown.setVisibility(View.VISIBLE);
                myScore.setTextColor(getResources().getColor(R.color.color_lose));
                theirScore.setTextColor(getResources().getColor(R.color.color_win));
                break;
            default:
                flag.setImageResource(R.drawable.title_thang);
                myCrown.setVisibility(View.VISIBLE);
                theirCrown.setVisibility(View.INVISIBLE);
                myScore.setTextColor(getResources().getColor(R.color.color_win));
                theirScore.setTextColor(getResources().getColor(R.color.color_lose));
                break;
        }

        v.findViewById(R.id.btn_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the click is ignored, and because the dialog is not cancelable
                // it stays open.
                if (listener != null) {
                    dismiss();
                    listener.onMenuClicked();
                }
            }
        });
        v.findViewById(R.id.btn_rematch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRematchClicked();
                    dismiss();
                }
            }
        });
        v.findViewById(R.id.btn_review).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReviewClicked();
                    dismiss();
                }
            }
        });
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The result is always written, including the -99 sentinel, so a restored dialog shows the
        // same banner as before. The URL is skipped when empty, so a restore leaves the field
        // null.
        outState.putString("extra_user_name", theirName);
        outState.putInt("extra_their_avatar", theirAvatarRes);
        outState.putInt("extra_their_score", theirScore);
        outState.putInt("extra_my_score", myScore);
        outState.putInt("extra_result", result);
        if (!TextUtils.isEmpty(theirAvatarUrl)) {
            outState.putString("extra_their_avatar_solo", theirAvatarUrl);
        }
    }

    /**
     * commitAllowingStateLoss lets the dialog be added after the host has saved its state without
     * the IllegalStateException a plain commit throws, but the dialog may then be lost if the host
     * is recreated. A null manager is ignored, and a null tag becomes an empty tag.
     */
    @Override
    public void show(final FragmentManager fragmentManager, final String tag) {
        if (fragmentManager == null) return;
        final FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(this, tag == null ? "" : tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Callbacks for the three buttons; each one runs only after setListener has been called.
     */
    public interface ResultListener {
        void onMenuClicked();

        void onRematchClicked();

        void onReviewClicked();
    }
}
