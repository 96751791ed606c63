/*
 * A card for one vocabulary folder. bindFolder shows the folder's name, its word count and, for
 * non-default folders, a menu button. The menu button opens a context menu with rename and delete;
 * those items post a FolderHolder or a DeleteFolderEvent. Tapping the card posts a FolderRef. All
 * three events carry the folder from the latest bindFolder, and they rely on the view lookups in
 * onFinishInflate having run first.
 */
package com.evvotec.englisheveryday.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.entities.VocabFolder;
import com.evvotec.englisheveryday.events.DeleteFolderEvent;
import com.evvotec.englisheveryday.model.vocab.FolderHolder;
import com.evvotec.englisheveryday.model.vocab.FolderRef;

import org.greenrobot.eventbus.EventBus;

public class FolderVocabView extends CardView implements View.OnCreateContextMenuListener, MenuItem.OnMenuItemClickListener {

    private VocabFolder folder;
    private TextView nameView;
    private TextView counterView;

    public FolderVocabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindFolder(VocabFolder folder) {
        this.folder = folder;
        nameView.setText(folder.getName());
        // The counter is a string. A null, empty or "0" value hides the label with GONE, and the
        // text is still reset to "0" so no old count stays in the view.
        if (!TextUtils.isEmpty(folder.getWordCounter()) && !folder.getWordCounter().equalsIgnoreCase("0")) {
            counterView.setText(folder.getWordCounter());
            counterView.setVisibility(View.VISIBLE);
        } else {
            counterView.setText("0");
            counterView.setVisibility(View.GONE);
        }
        // The menu button is hidden with INVISIBLE for default folders, so the card's layout stays
        // the same for both kinds.
        if (folder.isDefault()) {
            findViewById(R.id.menu).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.menu).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Both items use this view as their click listener. The order values 0 and 1 put rename
        // above delete.
        menu.add(0, R.id.menu_edit, 0, R.string.menu_rename).setOnMenuItemClickListener(this);
        menu.add(0, R.id.menu_delete, 1, R.string.menu_delete).setOnMenuItemClickListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameView = (TextView) findViewById(R.id.folder_name);
        counterView = (TextView) findViewById(R.id.word_counter);
        // Registering this view as the context-menu listener lets the menu button's click below
        // fill the menu through onCreateContextMenu.
        setOnCreateContextMenuListener(this);
        findViewById(R.id.menu).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the parent chain to show a context menu for this card, which leads back to
                // onCreateContextMenu above.
                showContextMenuForChild(FolderVocabView.this);
            }
        });

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new FolderRef(folder));
            }
        });
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns true for the two known items to mark them handled. Any other id returns false,
        // leaving the item unhandled here.
        if (item.getItemId() == R.id.menu_edit) {
            EventBus.getDefault().post(new FolderHolder(folder));
        } else if (item.getItemId() == R.id.menu_delete) {
            EventBus.getDefault().post(new DeleteFolderEvent(folder));
        } else {
            return false;
        }
        return true;
    }
}
