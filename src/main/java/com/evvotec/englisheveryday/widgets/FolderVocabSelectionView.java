/*
 * A row in a folder picker. bindFolder shows the folder name, with a check mark at the end when
 * the folder is marked selected. Tapping the row marks the bound folder selected and posts it
 * wrapped in a FolderWrapper. The tap does not redraw the check mark; it appears only when the row
 * is bound again.
 */
package com.evvotec.englisheveryday.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.entities.VocabFolder;
import com.evvotec.englisheveryday.model.vocab.FolderWrapper;

import org.greenrobot.eventbus.EventBus;

public class FolderVocabSelectionView extends RelativeLayout {

    private VocabFolder folder;
    private TextView nameView;

    public FolderVocabSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindFolder(VocabFolder folder) {
        this.folder = folder;
        nameView.setText(folder.getName());

        if (folder.isSelected()) {
            // The check drawable goes in the right-hand slot. Passing all nulls in the else branch
            // removes a mark left over from an earlier bind.
            nameView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.drawable.ic_check_24), null);
        } else {
            nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameView = (TextView) findViewById(R.id.folder_name);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set on the VocabFolder before posting, so subscribers receive it
                // already selected. No other folder's flag is changed here.
                folder.setSelected(true);
                EventBus.getDefault().post(new FolderWrapper(folder));
            }
        });
    }
}
