/*
 * Screen for reordering and toggling the home shortcuts stored in AppPreferences. It reuses the
 * category order layout, hides that layout's save button and sets its own title. Before the list
 * is shown, editor-choice and blog shortcuts are hidden unless the locale is Vietnamese. Drag
 * starts and adapter callbacks set a changed flag, and both back paths call saveAndFinish, which
 * writes the list and sets RESULT_OK only when that flag is set.
 */
package com.evvotec.englisheveryday.features.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.entities.home.ShortCutHomeItem;
import com.evvotec.englisheveryday.features.dictionary.DictionaryCallback;
import com.evvotec.englisheveryday.features.order.adapter.ShortcutOrderAdapter;
import com.evvotec.englisheveryday.activity.BaseActivity;
import com.evvotec.englisheveryday.widgets.touch.OnStartDragListener;
import com.evvotec.englisheveryday.widgets.touch.SimpleItemTouchHelperCallback;

import java.util.List;

public class OrderShortcutActivity extends BaseActivity implements OnStartDragListener {
    private ItemTouchHelper itemTouchHelper;
    private List<ShortCutHomeItem> shortcutItems;
    private boolean changed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_items);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // There is no save button here; saving happens when the user leaves the screen.
        findViewById(R.id.save).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.shortcut_setting);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        shortcutItems = AppPreferences.getInstance().getShortCuts();
        if (shortcutItems != null) {
            for (ShortCutHomeItem item : shortcutItems) {
                // Recomputed every time the screen opens, so a locale change shows or hides these
                // two kinds of shortcut. This step alone does not set changed, so it is not saved
                // on its own.
                if (item.isEditorChoice() || item.isBLog()) {
                    item.setHide(!AppPreferences.getInstance().isVietnameseLocale());
                }
            }
        }
        // The adapter takes the same list object that saveAndFinish writes back.
        ShortcutOrderAdapter dictionaryOrderAdapter = new ShortcutOrderAdapter(shortcutItems, this, new DictionaryCallback() {
            @Override
            public void onAction() {
                changed = true;
            }
        });
        recyclerView.setAdapter(dictionaryOrderAdapter);
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(dictionaryOrderAdapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    public static void start(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), OrderShortcutActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onBackClick() {
        saveAndFinish();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Set when a drag starts, so even a drag back to the same place counts as a change.
        changed = true;
        itemTouchHelper.startDrag(viewHolder);
    }

    private void saveAndFinish() {
        // Null shortcuts leave nothing to save, so the screen closes with no result.
        if (shortcutItems == null) {
            finish();
            return;
        }
        if (changed) {
            AppPreferences.getInstance().setShortCuts(shortcutItems);
            // RESULT_OK tells the starting fragment that the shortcuts were saved. Without a
            // change, the caller gets the default cancelled result.
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        saveAndFinish();
    }
}
