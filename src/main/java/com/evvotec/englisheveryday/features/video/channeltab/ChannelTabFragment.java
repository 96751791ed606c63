/*
 * List screen in a tab that shows video categories. createPresenter pairs the fragment with a
 * ChannelTabAdapter presenter backed by CategoryListSource, and createAdapter wraps the model it
 * is given in a ChannelHeaderAdapter set to category mode.
 */
package com.evvotec.englisheveryday.features.video.channeltab;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.recycler.DataAdapter;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.features.video.adapters.ChannelHeaderAdapter;
import com.evvotec.englisheveryday.fragments.ListFragment;
import com.evvotec.englisheveryday.fragments.ListPresenter;

public class ChannelTabFragment extends ListFragment {

    private ChannelHeaderAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_list_in_tab_layout;
    }

    @Override
    protected DataAdapter createAdapter(PagedListDataSource<?> model) {
        adapter = new ChannelHeaderAdapter(getContext(), model);
        // true marks the rows as categories. VideoTabFragment builds the same adapter with false
        // for channels.
        adapter.setCategory(true);
        return adapter;
    }

    @Override
    public ListPresenter createPresenter() {
        // The fragment passes itself as the ListView that the presenter reports to.
        ChannelTabAdapter channelTabAdapter = new ChannelTabAdapter(getContext(), this);
        return channelTabAdapter;
    }

}
