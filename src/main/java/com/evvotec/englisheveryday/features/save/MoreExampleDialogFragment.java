/*
 * Shows a full-screen dialog that can't be cancelled, listing example sentences for a word, or
 * meanings in meaning mode; WordExampleAdapter highlights the word and reports taps to the
 * listener. newInstance packs the examples, word and mode into the arguments. onCreate reads them
 * from the arguments on first creation or from the saved state after recreation, and
 * onSaveInstanceState writes the same three keys back. setListener must be called before
 * onCreateView, which hands the listener to the adapter. The close button dismisses the dialog,
 * and show adds it with commitAllowingStateLoss.
 */
package com.evvotec.englisheveryday.features.save;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.R;
import com.evvotec.englisheveryday.widgets.DebouncedClickListener;

import java.util.ArrayList;

public class MoreExampleDialogFragment extends DialogFragment {

    private ArrayList<String> examples;
    private String currentWord;
    /**
     * Meaning mode only changes the toolbar title; the list and the tap handling are the same in
     * both modes.
     */
    private boolean meaningMode;

    private WordExampleAdapter adapter;

    /**
     * Passed unchanged to WordExampleAdapter, which calls it on each debounced row tap.
     */
    private OnWordSelectedListener listener;

    public MoreExampleDialogFragment() {
    }

    /**
     * These three keys are shared by newInstance, onCreate and onSaveInstanceState; renaming one
     * means changing all three places.
     */
    public static MoreExampleDialogFragment newInstance(ArrayList<String> examples, String currentWord, boolean isMeaningMode) {
        MoreExampleDialogFragment fragment = new MoreExampleDialogFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("extra_more_example", examples);
        args.putString("extra_cur_word", currentWord);
        args.putBoolean("extra_meaning_mode", isMeaningMode);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(OnWordSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
        // On first creation the data comes from the arguments. Without arguments the method
        // returns early, leaving examples null and meaningMode false.
        if (savedInstanceState == null) {
            if (getArguments() == null) return;
            examples = getArguments().getStringArrayList("extra_more_example");
            currentWord = getArguments().getString("extra_cur_word");
            // Points savedInstanceState at the arguments so the mode below is read from the same
            // bundle that supplied the examples and word.
            savedInstanceState = getArguments();
        } else {
            examples = savedInstanceState.getStringArrayList("extra_more_example");
            currentWord = savedInstanceState.getString("extra_cur_word");
        }

        meaningMode = savedInstanceState.getBoolean("extra_meaning_mode");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The window fills the screen and its background is made transparent, so only the inflated
        // layout shows.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Both the Dialog and the DialogFragment are marked not cancelable, and outside touches
        // are ignored, so back presses and taps outside don't close it; the close button calls
        // dismiss.
        dialog.setCancelable(false);
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(com.app4english.learnenglishwithnews.R.layout.dialog_fragment_list_other_example, container, false);
        view.findViewById(com.app4english.learnenglishwithnews.R.id.btn_close).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismiss();
            }
        });

        if (meaningMode) {
            TextView titleTv = view.findViewById(com.app4english.learnenglishwithnews.R.id.toolbar_title);
            titleTv.setText(com.app4english.learnenglishwithnews.R.string.select_a_meaning);
        }

        RecyclerView list = view.findViewById(com.app4english.learnenglishwithnews.R.id.list_example);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        list.setLayoutManager(layoutManager);
        // The adapter captures the listener at this point, so a listener set after the view exists
        // doesn't reach it.
        adapter = new WordExampleAdapter(examples, currentWord, listener);
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only examples, word and meaning mode are saved. The listener is a runtime reference and must be set
        // again after recreation.
        outState.putStringArrayList("extra_more_example", examples);
        outState.putString("extra_cur_word", currentWord);
        outState.putBoolean("extra_meaning_mode", meaningMode);
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // A null manager shows nothing, and a null tag is replaced with an empty one.
        if(fragmentManager == null) return;

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(this, tag == null ? "" : tag);
        // commitAllowingStateLoss lets show run after the host has saved its state, where commit
        // would throw; the added fragment can then be lost when that state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public interface OnWordSelectedListener {
        void onWordSelected(String example);
    }

}
