/*
 * Shows the correct answer in a full-screen dialog that cannot be cancelled. It moves on by itself
 * one second later, or sooner if the continue button is tapped. The answer travels in the fragment
 * arguments and is written back to saved state, so onCreate can restore it after recreation. Both
 * paths call the listener's onContinue and then dismiss. The delayed task is removed on tap and in
 * onDestroyView, so it cannot fire a second time or after the view is gone.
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

public class CorrectAnswerDialog extends DialogFragment {

    private String answer;
    private OnContinueListener listener;

    private TextView valueView;
    /**
     * Posted on valueView, so it must be removed from that same view to cancel it.
     */
    private Runnable autoContinue;

    public static CorrectAnswerDialog newInstance(String answer) {
        CorrectAnswerDialog dialog = new CorrectAnswerDialog();
        Bundle args = new Bundle();
        dialog.setArguments(args);
        args.putString("extra_answer", answer);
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
        // Saved state wins over arguments. With neither, answer stays null and the view shows no
        // text.
        if (savedInstanceState != null) {
            bundle = savedInstanceState;
        } else if (getArguments() != null) {
            bundle = getArguments();
        } else {
            return;
        }
        this.answer = bundle.getString("extra_answer");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false); // Không cho bấm back đóng dialog.
        dialog.setCanceledOnTouchOutside(false);
        // Returning true on the back key's release consumes it, so back does nothing even though
        // the dialog is already non-cancelable.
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
        View root = inflater.inflate(com.app4english.learnenglishwithnews.R.layout.dialog_learn_correct, container, false);
        valueView = root.findViewById(com.app4english.learnenglishwithnews.R.id.value);
        valueView.setText(answer);

        root.findViewById(com.app4english.learnenglishwithnews.R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancels the pending auto-continue so that onContinue is not reported twice.
                valueView.removeCallbacks(autoContinue);
                if (listener != null) {
                    listener.onContinue();
                }
                // dismissAllowingStateLoss does not throw if state was already saved. This matters
                // when the timer fires while the host is stopping.
                dismissAllowingStateLoss();
            }
        });

        autoContinue = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onContinue();
                }
                dismissAllowingStateLoss();
            }
        };
        // 1000 ms: with no tap, the dialog continues on its own one second after the view is
        // created.
        valueView.postDelayed(autoContinue, 1000);

        return root;
    }

    @Override
    public void onDestroyView() {
        // Without this, the timer could call onContinue after the view has been destroyed.
        valueView.removeCallbacks(autoContinue);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("extra_answer", answer);
    }

    public interface OnContinueListener {
        void onContinue();
    }
}
