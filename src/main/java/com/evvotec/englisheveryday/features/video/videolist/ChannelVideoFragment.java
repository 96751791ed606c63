/*
 * Lists the videos of one channel or category under a header with its name and thumbnail, a back
 * button and a filter dialog. onCreate takes the Chanel from saved state or the arguments, and
 * onSaveInstanceState writes it back. createPresenter hands its unique name and category flag to a
 * ChannelVideoAdapter. After each setData the fragment copies the filter options from the
 * presenter. Picking a different option stores its index as the filter id and reloads the list.
 * Native ads from NativeAdManager go to the VideoListAdapter while the fragment is registered,
 * from onCreate to onDestroy.
 */
package com.evvotec.englisheveryday.features.video.videolist;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app4english.learnenglishwithnews.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.evvotec.englisheveryday.recycler.DataAdapter;
import com.evvotec.englisheveryday.ads.NativeAdManager;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.Chanel;
import com.evvotec.englisheveryday.entities.FilterVideo;
import com.evvotec.englisheveryday.features.video.adapters.VideoListAdapter;
import com.evvotec.englisheveryday.fragments.ListFragment;
import com.evvotec.englisheveryday.fragments.ListPresenter;
import com.evvotec.englisheveryday.base.NativeAdListener;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ChannelVideoFragment extends ListFragment implements NativeAdListener {

    private Chanel chanel;
    private TextView channelNameView;
    private CircleImageView channelThumbView;
    private VideoListAdapter listAdapter;

    private ChannelVideoAdapter channelVideoAdapter;
    private List<FilterVideo> filterVideos;
    /**
     * Index in filterVideos of the chosen option. It starts at 0, the first entry, and preselects
     * that entry in the dialog.
     */
    private int selectedFilterIndex = 0;

    /**
     * The Chanel travels as a parcelable under extra_chanel, the same key that onCreate reads and
     * onSaveInstanceState writes.
     */
    public static ChannelVideoFragment newInstance(Chanel chanel) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("extra_chanel", chanel);
        ChannelVideoFragment fragment = new ChannelVideoFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    private void showFilterDialog() {
        // With no filter list yet, for example before any data has arrived, the filter button does
        // nothing.
        if (filterVideos == null || filterVideos.size() == 0) {
            return;
        }
        final List<String> list = new ArrayList<>();
        for (FilterVideo item : filterVideos) {
            list.add(item.getText());
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(getString(R.string.filter_video));
        builder.items(list);
        // Makes the callback run on each tap in the list, not only on confirmation.
        builder.alwaysCallSingleChoiceCallback();
        builder.itemsCallbackSingleChoice(selectedFilterIndex, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog materialDialog, View view, int position, CharSequence charSequence) {
                // Tapping the option that is already selected changes nothing and triggers no
                // reload.
                if (position != selectedFilterIndex) {
                    // The position itself becomes the filter id. Example: picking the third entry
                    // sets index 2, which is later sent as filterId=2.
                    selectedFilterIndex = position;
                    if (channelVideoAdapter != null) {
                        // The id must be stored before reloadList() so that the rebuilt source sends
                        // it.
                        channelVideoAdapter.setFilterId(selectedFilterIndex);
                        channelVideoAdapter.reloadList();
                    }
                }
                return false;
            }
        });
        builder.show();
    }

    @Override
    public void onNativeAdsLoaded(List<NativeAd> ads) {
        if (listAdapter != null) {
            // Ads that arrive while listAdapter is still null are not kept.
            listAdapter.setNativeAds(ads);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_video;
    }

    @Override
    protected DataAdapter createAdapter(PagedListDataSource<?> model) {
        listAdapter = new VideoListAdapter(getContext(), model);
        return listAdapter;
    }

    @Override
    public ListPresenter createPresenter() {
        // Without a Chanel the key is empty and channel mode is used, so ChannelVideoSource sends
        // a request with no query parameters.
        channelVideoAdapter = new ChannelVideoAdapter(getContext(), this, chanel == null ? "" : chanel.getUniqueName(), (chanel == null ? false : chanel.isCategory()));
        return channelVideoAdapter;
    }

    @Override
    public void setData(PagedListDataSource<?> model) {
        super.setData(model);
        // Refreshed on every setData, so the dialog lists the options from the latest response.
        filterVideos = channelVideoAdapter.getFilterVideos();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state takes priority over the arguments, so a recreated fragment keeps the channel
        // stored by onSaveInstanceState.
        chanel = savedInstanceState != null
                ? (Chanel) savedInstanceState.getParcelable("extra_chanel")
                : (Chanel) getArguments().getParcelable("extra_chanel");
        // Added here and removed in onDestroy, which limits ad callbacks to the fragment's
        // lifetime.
        NativeAdManager.getInstance().addListener(this);
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NativeAdManager.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("extra_chanel", chanel);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.channel_info_view).setVisibility(View.VISIBLE);
        channelNameView = (TextView) view.findViewById(R.id.channel_name);
        channelThumbView = (CircleImageView) view.findViewById(R.id.channel_thumb);
        TextView title = (TextView) view.findViewById(R.id.toolbar_title);
        title.setText(chanel == null ? "" : chanel.getDisplayName());
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        View btnFilter = view.findViewById(R.id.btn_filter);
        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog();
            }
        });
        // The same display name fills both the toolbar title and the header, or empty text when
        // there is no Chanel.
        channelNameView.setText(chanel == null ? "" : chanel.getDisplayName());

        // The thumb is loaded without animation into the circular view, with ic_no_image_rec as
        // the placeholder.
        DrawableTypeRequest<String> glideRequest = Glide.with(getContext()).load(chanel == null ? null : chanel.getThumb());
        glideRequest.dontAnimate();
        glideRequest.placeholder(R.drawable.ic_no_image_rec);
        glideRequest.into(channelThumbView);
    }

}
