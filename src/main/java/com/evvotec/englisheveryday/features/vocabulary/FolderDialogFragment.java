/*
 * Hosts a full-screen, non-cancelable dialog whose content is a child fragment chosen by listMode.
 * When listMode is false it adds FolderListDialogFragment, and otherwise NewFolderDialogFragment,
 * both built from the same folder. The folder and mode come from the arguments on first creation
 * and from saved state afterwards.
 */
package com.evvotec.englisheveryday.features.vocabulary;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.facebook.R;
import com.evvotec.englisheveryday.entities.VocabFolder;

public class FolderDialogFragment extends DialogFragment {
    private VocabFolder folder;
    private boolean listMode = false;

    public static FolderDialogFragment newInstance(VocabFolder folder, boolean listMode) {
        FolderDialogFragment fragment = new FolderDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_data", folder);
        bundle.putBoolean("extra_mode", listMode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
        if (savedInstanceState != null) {
            folder = savedInstanceState.getParcelable("extra_data");
        } else {
            folder = getArguments().getParcelable("extra_data");
            // Falls back to the arguments bundle so that the single getBoolean below reads the
            // mode from whichever bundle supplied the folder.
            savedInstanceState = getArguments();
        }
        listMode = savedInstanceState.getBoolean("extra_mode");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Matching the parent with a transparent window background lets the inflated layout fill
        // the screen; turning off cancel and outside-touch means neither back presses nor taps
        // outside dismiss the dialog.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.app4english.learnenglishwithnews.R.layout.dialog_fragment_folder, null);
        // The child is added only when there is no saved state, because after recreation the child
        // fragment manager restores the child it already holds. Each addition goes onto the back
        // stack.
        if (savedInstanceState == null && !listMode) {
            getChildFragmentManager().beginTransaction()
                    .add(com.karumi.dexter.R.id.container, FolderListDialogFragment.newInstance(folder), "ListFolderDialogFragment")
                    .addToBackStack(null)
                    .commit();
        } else if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(com.karumi.dexter.R.id.container, NewFolderDialogFragment.newInstance(folder), "NewFolderDialogFragment")
                    .addToBackStack(null)
                    .commit();
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("extra_data", folder);
        outState.putBoolean("extra_mode", listMode);
    }
}
