/*
 * Shows a full-screen game feedback dialog where the user types a comment and either cancels or
 * submits it. On submit, a non-blank comment is combined with device details, the signed-in email
 * if there is one, and a fixed version code into one pipe-separated report. The report is handed
 * to SendFeedbackTask. The optional listener is then told which button closed the dialog. The
 * dialog keeps the message it was created with across recreation through its arguments and saved
 * state.
 */
package com.evvotec.englisheveryday.features.game.dialogs;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.facebook.R;
import com.google.firebase.auth.FirebaseAuth;
import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.features.game.ButtonForGame;
import com.evvotec.englisheveryday.features.main.account.requests.SendFeedbackTask;
import com.evvotec.englisheveryday.utils.common.CommonUtils;

public class FeedbackFragment extends DialogFragment {
    private FeedbackListener listener;
    private String message;

    /**
     * The bundle is attached as arguments before it is filled; the puts still reach the fragment
     * because both hold the same Bundle object.
     */
    public static FeedbackFragment newInstance(String message) {
        FeedbackFragment fragment = new FeedbackFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        bundle.putString("extra_msg", message);
        return fragment;
    }

    public void setListener(FeedbackListener listener) {
        this.listener = listener;
    }

    /**
     * Saved state wins over the creation arguments, because both use the same key; if neither
     * exists, message stays null.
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
        }
        message = bundle.getString("extra_msg");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The window fills the screen over a transparent background, and neither Back nor an
        // outside touch cancels it, so only the two buttons close the dialog.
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
        View dialogView = inflater.inflate(com.app4english.learnenglishwithnews.R.layout.dialog_feedback_game, container, false);
        ButtonForGame btnCancel = dialogView.findViewById(com.app4english.learnenglishwithnews.R.id.btn_cancel);
        ButtonForGame btnUpdate = dialogView.findViewById(com.app4english.learnenglishwithnews.R.id.btn_update);
        // The comment field is looked up with an id from the com.facebook R class, unlike the two
        // buttons.
        EditText textET = dialogView.findViewById(R.id.text);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is notified before dismiss, so it still sees the fragment attached.
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
            }
        });
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (textET != null) {
                    // A blank or whitespace-only comment returns early without dismissing, so the
                    // dialog stays open and nothing is sent.
                    if (textET.getText().toString().trim().length() == 0) {
                        return;
                    } else {
                        // With a comment "Too hard", the report reads "GAME|| Comment: Too hard ||
                        // Device Info: <maker>-<model> || OS version: <SDK int> || Version Code:
                        // 128", and " || Email: <email>" comes before the version section when the
                        // user is signed in.
                        StringBuilder builder = new StringBuilder();
                        String textFeedback = textET.getText().toString().trim();
                        builder.append("GAME|| Comment: ");
                        builder.append(textFeedback);
                        builder.append(" || Device Info: ");
                        builder.append(Build.MANUFACTURER);
                        builder.append("-");
                        builder.append(Build.MODEL);
                        builder.append(" || OS version: ");
                        builder.append(Build.VERSION.SDK_INT);
                        // The email stays empty for signed-out users; their report leaves out the
                        // Email section, but it is still passed as its own argument.
                        String email = "";
                        if (AuthHelper.isSignedIn()) {
                            email = FirebaseAuth.getInstance().getCurrentUser().getEmail();
                            builder.append(" || Email: ");
                            builder.append(email);
                        }
                        builder.append(" || Version Code: ");
                        builder.append(128);

                        // No result or error listener is attached here, and the dialog dismisses
                        // right after this call.
                        SendFeedbackTask sendFeedbackTask = new SendFeedbackTask(RetrofitClient.getDefaultApi());
                        // The Android id goes to the task as the sender id, alongside the report,
                        // the email and the "game" category.
                        String id = CommonUtils.getAndroidId(getActivity());
                        sendFeedbackTask.sendFeedback(id, builder.toString(), email, "game");
                    }
                }
                // This is also reached when the comment field is null, so onSubmit can fire
                // without any report being sent.
                if (listener != null) {
                    listener.onSubmit();
                }
                dismiss();
            }
        });
        return dialogView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the message under the same key onCreate reads first, so a recreated dialog keeps
        // it.
        outState.putString("extra_msg", message);
    }

    /**
     * Callbacks fire just before the dialog dismisses: onSubmit from the submit button, onCancel
     * from the cancel button.
     */
    public interface FeedbackListener {
        void onSubmit();

        void onCancel();
    }
}
