/*
 * Shows a bottom sheet where the user turns automatic highlighting on or off and picks one
 * highlight entry from a list. A separate stored entry is kept for video and for non-video
 * content. The entry list and the video flag travel in the fragment arguments and in saved state
 * under the same keys, so onCreate reads either source the same way. The switch writes the
 * auto-highlight preference as soon as it changes. The chosen entry is stored and reported to the
 * listener only when the sheet is dismissed.
 */
package com.evvotec.englisheveryday.features.newsdetail;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.entities.HighlightInfo;
import com.evvotec.englisheveryday.widgets.WrapContentLinearLayoutManager;

import java.util.ArrayList;

public class HighlightSettingsSheet extends BottomSheetDialogFragment {

    /**
     * Entries shown in the list. This is null when neither saved state nor arguments carry them;
     * then no adapter is built and dismissal reports nothing.
     */
    private ArrayList<HighlightInfo> highlights;
    private HighlightListener listener;
    private HighlightAdapter adapter;
    /**
     * Highlight stored for the current content type when the sheet was created. onDismiss checks
     * it to decide whether a stored entry must be cleared.
     */
    private HighlightInfo savedHighlight;
    private boolean isVideo = false;
    private RecyclerView recyclerView;

    /**
     * Auto-highlight preference as read in onCreate. Moving the switch does not update it, so
     * onDismiss sees the state at opening.
     */
    private boolean highlightEnabled = false;
    private SwitchCompat highlightSwitch;

    public HighlightSettingsSheet() {

    }

    public static HighlightSettingsSheet newInstance(ArrayList<HighlightInfo> data, boolean isVideo) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("extra_data", data);
        args.putBoolean("extra_is_video", isVideo);
        HighlightSettingsSheet fragment = new HighlightSettingsSheet();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The listener is kept only in this field, so it must be set again after the fragment is
     * recreated. While it is null, onDismiss does nothing.
     */
    public void setListener(HighlightListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence over arguments, so a recreated sheet keeps the list it was
        // showing.
        if (savedInstanceState != null) {
            highlights = savedInstanceState.getParcelableArrayList("extra_data");
            isVideo = savedInstanceState.getBoolean("extra_is_video");
        } else if (getArguments() != null) {
            highlights = getArguments().getParcelableArrayList("extra_data");
            isVideo = getArguments().getBoolean("extra_is_video");
        }
        savedHighlight = AppPreferences.getInstance().getHighlightInfo(isVideo);
        highlightEnabled = AppPreferences.getInstance().isAutoHighlight();
        if (highlights != null) {
            adapter = new HighlightAdapter(highlights, savedHighlight, highlightEnabled);
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_setting_highlight, container, false);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // With the switch on and a valid row, that entry is stored and reported. With the switch
        // on, no valid row and nothing saved, nothing is reported. With the switch off and either
        // no saved entry or auto-highlight off at opening, only onClose is called. Every other
        // case falls through to clearing: for example, switching off a sheet that opened with a
        // saved entry and auto-highlight on reports null and stores null.
        if (listener != null && adapter != null && highlights != null) {
            if (highlightSwitch.isChecked()) {
                int selectedPosition = adapter.getSelectedPosition();
                // A negative or past-the-end position means no row is selected.
                if (selectedPosition < 0 || selectedPosition >= highlights.size()) {
                    if (savedHighlight == null) {
                        return;
                    }
                } else {
                    HighlightInfo highlightInfo = highlights.get(selectedPosition);
                    AppPreferences.getInstance().setHighlightInfo(highlightInfo, isVideo);
                    listener.onHighlightSelected(highlightInfo);
                    return;
                }
            } else {
                if (savedHighlight == null || !highlightEnabled) {
                    listener.onClose();
                    return;
                }
            }
            listener.onHighlightSelected(null);
            AppPreferences.getInstance().setHighlightInfo(null, isVideo);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (highlights != null) {
            outState.putParcelableArrayList("extra_data", highlights);
        }
        outState.putBoolean("extra_is_video", isVideo);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.highlight_list);
        highlightSwitch = view.findViewById(R.id.sw_highlight);
        recyclerView.setItemAnimator(null);
        LinearLayoutManager lm = new WrapContentLinearLayoutManager(getContext());
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(lm);
        // The adapter is null here when no entries were supplied, which leaves the list empty.
        recyclerView.setAdapter(adapter);

        // The initial state is set before the listener is attached, so opening the sheet neither
        // rewrites the preference nor touches the adapter.
        highlightSwitch.setChecked(AppPreferences.getInstance().isAutoHighlight());
        highlightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                AppPreferences.getInstance().setAutoHighlight(checked);
                if (adapter != null) {
                    adapter.setSelectionEnabled(checked);
                }
            }
        });

    }

    /**
     * Callbacks from onDismiss. onClose fires when highlighting is off and there is no enabled
     * saved entry to clear. onHighlightSelected receives the chosen entry, or null when the saved
     * highlight is cleared.
     */
    public interface HighlightListener {
        void onClose();

        void onHighlightSelected(HighlightInfo item);
    }

}
