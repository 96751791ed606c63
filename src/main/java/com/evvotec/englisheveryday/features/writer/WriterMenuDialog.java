/*
 * Bottom-sheet menu for a single writer status post. It is configured by an OpenMenuPostData
 * stored under "extra_data_post_menu". onCreate reads that data from saved state if any, otherwise
 * from the arguments. onSaveInstanceState writes it back under the same key, so the menu survives
 * recreation. Highlight and unfollow are reported to the host when it implements
 * MenuActionListener, and redirect opens the post URL. Each button dismisses the sheet after it
 * acts.
 */
package com.evvotec.englisheveryday.features.writer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app4english.learnenglishwithnews.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.evvotec.englisheveryday.entities.writer.OpenMenuPostData;
import com.evvotec.englisheveryday.analytics.EventTracker;

public class WriterMenuDialog extends BottomSheetDialogFragment {
    private View highlightButton;
    private View unfollowButton;
    private View redirectButton;
    private MenuActionListener listener;
    private boolean fullMenu;
    private int position;
    private String statusId;
    private String writerId;
    private OpenMenuPostData menuData;

    /**
     * This factory is the way to pass menu data in. A dialog built with the bare constructor has
     * no arguments and dismisses itself in onCreate.
     */
    public static WriterMenuDialog newInstance(OpenMenuPostData data) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_data_post_menu", data);
        WriterMenuDialog dialog = new WriterMenuDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the attaching context is checked. If it does not implement the interface, highlight
        // and unfollow just close the sheet.
        if (context instanceof MenuActionListener) {
            listener = (MenuActionListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the arguments, so after recreation the menu uses the data saved by
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                savedInstanceState = getArguments();
                menuData = savedInstanceState.getParcelable("extra_data_post_menu");
            }
        } else {
            menuData = savedInstanceState.getParcelable("extra_data_post_menu");
        }
        if (menuData != null) {
            fullMenu = menuData.isFullMenu();
            statusId = menuData.getStatusId();
            writerId = menuData.getWriterId();
            position = menuData.getPosition();
        } else {
            // Without menu data there is nothing to act on, so the sheet closes at once.
            // dismissAllowingStateLoss also works after the host's state has been saved.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_menu_writer_status, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("extra_data_post_menu", menuData);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        highlightButton = view.findViewById(R.id.btn_highlight);
        unfollowButton = view.findViewById(R.id.btn_unfollow);
        redirectButton = view.findViewById(R.id.btn_redirect);

        // The unfollow button appears only when fullMenu is set. Highlight and redirect are always
        // shown.
        unfollowButton.setVisibility(fullMenu ? View.VISIBLE : View.GONE);
        highlightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHighlight(statusId);
                }
                dismissAllowingStateLoss();
            }
        });

        unfollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is passed along so the host can find the row to update.
                    listener.onUnfollow(writerId, position);
                }
                dismissAllowingStateLoss();
            }
        });

        redirectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuData != null) {
                    EventTracker.openUrl(getContext(), menuData.getPostUrl());
                }
                dismissAllowingStateLoss();
            }
        });
    }

    public interface MenuActionListener {
        void onHighlight(String statusId);

        void onUnfollow(String writerId, int position);
    }
}
