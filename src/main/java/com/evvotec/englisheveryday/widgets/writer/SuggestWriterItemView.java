/*
 * Shows a horizontal strip of suggested writers with a see-all link. onFinishInflate creates the
 * backing list, the adapter and the click handlers, and showSuggestions later fills that list
 * once. Tapping a writer posts FollowWriterEvent with its id. The see-all link logs an analytics
 * event and posts OpenSocialNetworkEvent.
 */
package com.evvotec.englisheveryday.widgets.writer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.entities.WriterInfo;
import com.evvotec.englisheveryday.entities.writer.ListSuggestWriterItem;
import com.evvotec.englisheveryday.events.FollowWriterEvent;
import com.evvotec.englisheveryday.events.OpenSocialNetworkEvent;
import com.evvotec.englisheveryday.features.writer.adapter.SuggestWriterAdapter;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.widgets.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SuggestWriterItemView extends RelativeLayout {

    private SuggestWriterAdapter adapter;
    private List<WriterInfo> writers;

    public SuggestWriterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showSuggestions(ListSuggestWriterItem listSuggestWriterItem) {
        if (listSuggestWriterItem == null) return;
        if (listSuggestWriterItem.getWriterInfos() == null) return;
        // writers is created in onFinishInflate, so a call made before inflation finishes is
        // ignored.
        if (writers == null) return;
        // Only an empty list is filled, so later calls are ignored once suggestions are shown. For
        // example, 3 writers from the item produce a list of 5, with blank WriterInfo objects at
        // index 0 and index 4.
        if (writers.size() == 0) {
            writers.addAll(listSuggestWriterItem.getWriterInfos());
            // empty items pad the start and the end of the list
            writers.add(0, new WriterInfo());
            writers.add(new WriterInfo());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        writers = new ArrayList<>();
        RecyclerView recyclerView = findViewById(R.id.video_list);
        // A null item animator turns off animations when items change.
        recyclerView.setItemAnimator(null);
        RecyclerView.LayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext());
        ((WrapContentLinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SuggestWriterAdapter(getContext(), writers, new SuggestWriterAdapter.OnWriterClickListener() {
            @Override
            public void onWriterClick(WriterInfo writerInfo) {
                EventBus.getDefault().post(new FollowWriterEvent(writerInfo.getWriterId()));
            }
        });
        recyclerView.setAdapter(adapter);
        findViewById(R.id.video_see_all).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logEvent("home_social_network_more_clicked");
                EventBus.getDefault().post(new OpenSocialNetworkEvent());
            }
        });
    }
}
