/*
 * Row for ordering and enabling home shortcuts: bind fills the switch, name and icon from a
 * ShortCutHomeItem. Callers reach the switch and the icon through getters to attach their own
 * handling. onFinishInflate must run before bind, because it looks up the child views.
 */
package com.evvotec.englisheveryday.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.entities.home.ShortCutHomeItem;

public class ShortcutOrderItemView extends RelativeLayout {

    public TextView nameView;
    public AppCompatImageView iconView;
    private View parentView;
    private SwitchCompat enableSwitch;

    public ShortcutOrderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(ShortCutHomeItem shortCutHomeItem) {
        enableSwitch.setChecked(shortCutHomeItem.isEnable());
        nameView.setText(shortCutHomeItem.getName(getContext()));
        iconView.setImageResource(shortCutHomeItem.getIcon());
        // Hidden items are set to GONE and also given 0x0 RecyclerView layout params, so the row
        // takes no space in the list. Visible items get full width and content height back, since
        // a recycled row may have been hidden before.
        if(shortCutHomeItem.isHide()){
            parentView.setVisibility(GONE);
            parentView.setLayoutParams(new RecyclerView.LayoutParams(0,0));
        } else {
            parentView.setVisibility(VISIBLE);
            parentView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        }
    }

    public View getOrderView() {
        return iconView;
    }

    public SwitchCompat getSwitchView() {
        return enableSwitch;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        enableSwitch = findViewById(R.id.sw_enable);
        nameView = findViewById(R.id.name_shortcut);
        iconView = findViewById(R.id.ic_shortcut);
        parentView = findViewById(R.id.parent);
    }
}
