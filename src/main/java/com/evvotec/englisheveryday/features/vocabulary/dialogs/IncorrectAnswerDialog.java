/*
 * Shows the correct answer next to the user's answer in a full-screen dialog that back presses and
 * outside taps cannot close. It reports onContinue only when the continue button is tapped. Both
 * strings come from the arguments and are saved again in onSaveInstanceState, so a recreated
 * dialog restores them in onCreate. Non-premium users also see a small native ad when the ad
 * manager has one ready.
 */
package com.evvotec.englisheveryday.features.vocabulary.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.facebook.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.ads.NativeAdManager;
import com.evvotec.englisheveryday.widgets.NativeAdsViewSmall;

public class IncorrectAnswerDialog extends DialogFragment {

    /**
     * Restored in onCreate from saved state first, then from arguments; null if neither bundle
     * exists.
     */
    private String answer;
    private String yourAnswer;

    private TextView answerView;
    private TextView yourAnswerView;

    private OnContinueListener listener;

    public static IncorrectAnswerDialog newInstance(String answer, String yourAnswer) {
        IncorrectAnswerDialog dialog = new IncorrectAnswerDialog();
        Bundle args = new Bundle();
        dialog.setArguments(args);
        args.putString("extra_answer", answer);
        args.putString("extra_your_answer", yourAnswer);
        return dialog;
    }

    public void setListener(OnContinueListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
        Bundle bundle;

        // Saved state takes precedence. Both keys are read from the same bundle, so answer and
        // yourAnswer always come from one source.
        if (savedInstanceState != null) {
            this.answer = savedInstanceState.getString("extra_answer");
            bundle = savedInstanceState;
        } else if (getArguments() != null) {
            this.answer = getArguments().getString("extra_answer");
            bundle = getArguments();
        } else {
            return;
        }
        this.yourAnswer = bundle.getString("extra_your_answer");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false); // Không cho bấm back đóng dialog.
        dialog.setCanceledOnTouchOutside(false);
        // Consuming the back key on release keeps back from doing anything, on top of
        // setCancelable(false).
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(android.content.DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP;
            }
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(com.app4english.learnenglishwithnews.R.layout.dialog_learn_incorrect, container, false);
        answerView = root.findViewById(com.app4english.learnenglishwithnews.R.id.value_answer);
        yourAnswerView = root.findViewById(com.app4english.learnenglishwithnews.R.id.value_your_answer);

        answerView.setText(answer);
        yourAnswerView.setText(yourAnswer);

        root.findViewById(com.app4english.learnenglishwithnews.R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The listener is told before dismiss. With no listener set, the tap only
                    // closes the dialog.
                    listener.onContinue();
                }
                // Unlike the correct-answer dialog, there is no timer here, so this tap is the
                // only place dismiss is called.
                dismiss();
            }
        });

        // Premium users get no ad. For others, the ad view is made visible only when both an ad
        // and the view exist; otherwise it keeps the visibility set in the layout.
        if (!App.isPremium()) {
            NativeAdsViewSmall adsView = root.findViewById(com.app4english.learnenglishwithnews.R.id.ads);
            com.google.android.gms.ads.nativead.NativeAd ad = NativeAdManager.getInstance().nextNativeAd();
            if (ad != null && adsView != null){
                adsView.setVisibility(View.VISIBLE);
                adsView.populate(ad);
            }
        }

        return root;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both strings are saved so that onCreate can rebuild the dialog without its arguments.
        outState.putString("extra_answer", answer);
        outState.putString("extra_your_answer", yourAnswer);
    }

    public interface OnContinueListener {
        void onContinue();
    }

}
