/*
 * Shows a full-screen alert for the game with a message and either one or two buttons, chosen by
 * whether left-button text was supplied. The message and both button labels go in through creation
 * arguments and are restored from saved state on recreation. Button taps report to an optional
 * AlertListener and then dismiss. The show override commits the fragment transaction with state
 * loss allowed, so the alert can be shown even after the host has saved its state.
 */
package com.evvotec.englisheveryday.features.game.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.R;
import com.evvotec.englisheveryday.features.game.ButtonForGame;

public class GameAlertFragment extends DialogFragment {
    private String message;
    private String leftButtonText;
    private String rightButtonText;
    private AlertListener listener;

    /**
     * Pass null or an empty string as leftBtnStr to get the single-button layout, with rightBtnStr
     * as that button's label.
     */
    public static GameAlertFragment newInstance(String message, String leftBtnStr, String rightBtnStr) {
        GameAlertFragment fragment = new GameAlertFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        bundle.putString("extra_msg", message);
        bundle.putString("extra_btn_left", leftBtnStr);
        bundle.putString("extra_btn_right", rightBtnStr);
        return fragment;
    }

    public void setListener(AlertListener listener) {
        this.listener = listener;
    }

    /**
     * Saved state is read first and the creation arguments are read only when there is none. The
     * same three keys are read either way. If both bundles are missing, all three fields stay null
     * and the dialog later shows the single-button layout with no text.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getArguments();
            if (bundle == null) {
                return;
            }
            message = bundle.getString("extra_msg");
            leftButtonText = bundle.getString("extra_btn_left");
        } else {
            message = bundle.getString("extra_msg");
            leftButtonText = bundle.getString("extra_btn_left");
        }
        rightButtonText = bundle.getString("extra_btn_right");

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The window is full-screen and transparent and cannot be cancelled by Back or an outside
        // touch, so a button tap is the only way out.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View dialogView = inflater.inflate(com.app4english.learnenglishwithnews.R.layout.dialog_alert_for_game, container, false);
        ButtonForGame btnOne = dialogView.findViewById(com.app4english.learnenglishwithnews.R.id.btn_only_one);
        ButtonForGame btnLeft = dialogView.findViewById(com.app4english.learnenglishwithnews.R.id.btn_left);
        ButtonForGame btnRight = dialogView.findViewById(com.app4english.learnenglishwithnews.R.id.btn_right);
        View mulLayout = dialogView.findViewById(com.app4english.learnenglishwithnews.R.id.multi_button_layout);
        TextView tvMsg = dialogView.findViewById(com.app4english.learnenglishwithnews.R.id.msg);
        tvMsg.setText(message);
        // TextUtils.isEmpty treats null and "" alike. For example, newInstance("Quit?", null,
        // "OK") hides the two-button row and shows a single "OK" button, while
        // newInstance("Quit?", "No", "Yes") shows "No" and "Yes".
        if (TextUtils.isEmpty(leftButtonText)) {
            mulLayout.setVisibility(View.GONE);
            btnOne.setText(rightButtonText);
            btnOne.setVisibility(View.VISIBLE);
            // The single button reports onConfirm, the same callback as the right button, so a
            // listener handles both layouts the same way.
            btnOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onConfirm();
                    }
                    dismiss();
                }
            });
        } else {
            mulLayout.setVisibility(View.VISIBLE);
            btnOne.setVisibility(View.GONE);
            btnLeft.setText(leftButtonText);
            btnRight.setText(rightButtonText);
            // Only the left button raises onLeftClick; every button dismisses whether or not a
            // listener is set.
            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLeftClick();
                    }
                    dismiss();
                }
            });
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onConfirm();
                    }
                    dismiss();
                }
            });
        }
        return dialogView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves all three strings under the keys onCreate reads first, so the chosen layout and
        // labels survive recreation.
        outState.putString("extra_msg", message);
        outState.putString("extra_btn_left", leftButtonText);
        outState.putString("extra_btn_right", rightButtonText);
    }

    /**
     * Replaces the base show with a direct transaction. A null manager is ignored silently instead
     * of throwing.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        if (manager == null) {
            return;
        }
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        // A null tag becomes the empty string before the fragment is added.
        fragmentTransaction.add(this, tag == null ? "" : tag);
        // Allowing state loss lets the alert be committed after onSaveInstanceState has run in the
        // host, but the transaction may then be lost if the host is recreated.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * onConfirm comes from the single button or the right button, and onLeftClick from the left
     * button.
     */
    public interface AlertListener {
        void onConfirm();

        void onLeftClick();
    }
}
