/*
 * List screen in a tab that shows video channels. createPresenter returns a ChannelListAdapter
 * backed by ChannelListSource, and createAdapter builds a ChannelHeaderAdapter in channel mode
 * over the model it receives. It mirrors ChannelTabFragment, which shows categories instead, and
 * its lifecycle overrides only call through to the base class.
 */
package com.evvotec.englisheveryday.features.video.videolist;

import android.os.Bundle;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.recycler.DataAdapter;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.features.video.adapters.ChannelHeaderAdapter;
import com.evvotec.englisheveryday.fragments.ListFragment;
import com.evvotec.englisheveryday.fragments.ListPresenter;

public class VideoTabFragment extends ListFragment {

    private ChannelHeaderAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_list_in_tab_layout;
    }

    @Override
    protected DataAdapter createAdapter(PagedListDataSource<?> model) {
        adapter = new ChannelHeaderAdapter(getContext(), model);
        // false selects channel rows to match ChannelListSource data, while the category tab
        // passes true.
        adapter.setCategory(false);
        return adapter;
    }

    @Override
    public ListPresenter createPresenter() {
        // The fragment passes itself as the ListView that the presenter reports to.
        ChannelListAdapter channelTabAdapter = new ChannelListAdapter(getContext(), this);
        return channelTabAdapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
