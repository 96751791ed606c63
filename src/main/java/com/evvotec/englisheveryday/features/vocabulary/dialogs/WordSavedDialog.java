/*
 * Shows a word the user has just saved in a full-screen review dialog, with a small native ad for
 * non-premium users when one is available. The Word goes in as a Parcelable argument, is read back
 * in onCreate from saved state or arguments, and is bound to the review view in onCreateView. Back
 * presses and outside taps do nothing. Only the close button reports onClose to the listener and
 * dismisses the dialog.
 */
package com.evvotec.englisheveryday.features.vocabulary.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.facebook.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.ads.NativeAdManager;
import com.evvotec.englisheveryday.entities.Word;
import com.evvotec.englisheveryday.view.WordReviewView;
import com.evvotec.englisheveryday.widgets.NativeAdsViewSmall;

public class WordSavedDialog extends DialogFragment {

    /**
     * Null if onCreate found neither saved state nor arguments; bindWord then receives null.
     */
    private Word word;
    private WordReviewView wordView;

    /**
     * Not kept in saved state. After recreation it is null until the host sets it again, and a
     * close tap then only dismisses.
     */
    private OnCloseListener listener;

    public static WordSavedDialog newInstance(Word word) {
        WordSavedDialog dialog = new WordSavedDialog();
        Bundle args = new Bundle();
        dialog.setArguments(args);
        args.putParcelable("extra_word", word);
        return dialog;
    }

    public void setListener(OnCloseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
        Bundle bundle;
        // Saved state is preferred, so a recreated dialog uses the Word from onSaveInstanceState
        // rather than the original argument.
        if (savedInstanceState != null) {
            bundle = savedInstanceState;
        } else if (getArguments() != null) {
            bundle = getArguments();
        } else {
            return;
        }
        this.word = bundle.getParcelable("extra_word");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false); // Không cho bấm back đóng dialog.
        dialog.setCanceledOnTouchOutside(false);
        // Returning true on the back key's release consumes it; together with
        // setCancelable(false), back has no effect.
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
        View root = inflater.inflate(com.app4english.learnenglishwithnews.R.layout.dialog_review_word_after_save, container, false);

        root.findViewById(com.app4english.learnenglishwithnews.R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener hears onClose before the dialog is dismissed.
                if (listener != null) {
                    listener.onClose();
                }
                dismiss();
            }
        });

        wordView = root.findViewById(com.app4english.learnenglishwithnews.R.id.item_word);
        // word was already set by onCreate, which runs before onCreateView.
        wordView.bindWord(word);

        // For non-premium users, the ad view is shown only when both an ad and the view exist;
        // otherwise it keeps the visibility set in the layout.
        if (!App.isPremium()) {
            NativeAdsViewSmall nativeAds = root.findViewById(com.app4english.learnenglishwithnews.R.id.ads);
            NativeAd ad = NativeAdManager.getInstance().nextNativeAd();
            if (ad != null && nativeAds != null){
                nativeAds.setVisibility(View.VISIBLE);
                nativeAds.populate(ad);
            }
        }

        return root;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The Word is parcelled again here so that onCreate can restore it on recreation.
        outState.putParcelable("extra_word", word);
    }

    public interface OnCloseListener {
        void onClose();
    }


}
