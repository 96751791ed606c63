/*
 * Full-screen leaderboard for the public_1 game group. It shows the current user's rank, word
 * count and avatar above a list of ranked players. onViewCreated sets up the views and a
 * RankingRequest with data and error listeners without starting it. refresh shows the loading view
 * and triggers the request, and the data listener fills the header and list once the response is
 * complete. rankingItems is shared with RankingAdapter and updated in place. Closing is handed to
 * an OnCloseListener, and onDestroyView clears the request's listeners.
 */
package com.evvotec.englisheveryday.features.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.base.BaseFragment;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.data.DataChangeListener;
import com.evvotec.englisheveryday.data.ErrorListener;
import com.evvotec.englisheveryday.entities.RankingItem;
import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.widgets.SpacingItemDecoration;

import java.util.ArrayList;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;

public class RankingGameFragment extends BaseFragment {

    private RankingRequest rankingRequest;
    private String cacheKey;
    private ArrayList<RankingItem> rankingItems;
    private RankingAdapter rankingAdapter;
    private RecyclerView rankingList;
    private TextView myName;
    private ImageView myAvatar;
    private TextView myWordCount;
    private TextView myRank;
    private View closeButton;
    private View loadingView;
    private OnCloseListener closeListener;

    public RankingGameFragment() {

    }

    /**
     * Has effect only after onViewCreated; before that rankingRequest is null and nothing happens.
     * Each call shows the loading view again and refetches.
     */
    public void refresh() {
        if (rankingRequest != null) {
            loadingView.setVisibility(View.VISIBLE);
            rankingRequest.getItemCount();
        }
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.closeListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ranking, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.rankingRequest != null) {
            // The listeners use this fragment's views, so clearing them keeps a response that
            // arrives after onDestroyView from reaching those views.
            this.rankingRequest.clearListeners();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // full screen
        if (getActivity() != null) {
            // Together these flags hide the status bar and let the window extend past the screen
            // decorations.
            getActivity().getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN |
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        EventTracker.setStatusBarColorCompat(getActivity(), ContextCompat.getColor(getActivity(), R.color.bg_welcome_game));
        this.loadingView = view.findViewById(R.id.loading);
        this.myName = (TextView)view.findViewById(R.id.my_name);
        this.myAvatar = (ImageView)view.findViewById(R.id.my_avatar);
        this.myWordCount = (TextView)view.findViewById(R.id.my_word_num);
        this.myRank = (TextView)view.findViewById(R.id.my_rank);
        this.closeButton = view.findViewById(R.id.btn_close);

        this.rankingList = (RecyclerView)view.findViewById(R.id.list_ranking);
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.list_divider_height));
        this.rankingList.addItemDecoration(itemDecoration);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        this.rankingList.setLayoutManager(linearLayoutManager);
        // The adapter keeps this same list, so later updates clear and refill it rather than
        // replacing it.
        this.rankingItems = new ArrayList<>();
        this.rankingAdapter = new RankingAdapter(this.rankingItems);
        this.rankingList.setAdapter(this.rankingAdapter);

        // A timestamp taken when the view is created and used as the Glide signature. The avatar
        // is therefore reloaded once per view instead of reusing an older cached image, while
        // refreshes within one view share the cache entry.
        this.cacheKey = "" + System.currentTimeMillis();
        // The group key is fixed to public_1. The request is sent only when refresh calls
        // getItemCount.
        this.rankingRequest = new RankingRequest(RetrofitClient.getDefaultApi(), "public_1");
        this.rankingRequest.addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                // All four parts must be present. If any is null the screen stays unchanged and
                // the loading view stays visible.
                if (rankingRequest.getResult2() != null && rankingRequest.getResult2().getData() != null && rankingRequest.getResult2().getData().getRankingItems() != null && rankingRequest.getResult2().getData().getUserRanking() != null) {
                    RankingItem rankingItem = rankingRequest.getResult2().getData().getUserRanking();
                    myName.setText(rankingItem.getDisplayName());
                    // Ranks under 100 are shown as they are and larger ones collapse: 42 shows
                    // "42", 99 shows "99", and 100 or 150 show "99+".
                    String myRankText = rankingItem.getRanking() < 100 ? rankingItem.getRanking() + "" : "99+";
                    myRank.setText(myRankText);
                    myWordCount.setText(rankingItem.getWordNumber() + "");
                    DrawableTypeRequest<String> glideRequest = Glide.with(App.getInstance()).load(EventTracker.getAvatarUrl(rankingItem.getUserId()));
                    glideRequest.dontAnimate();
                    // The 0.7 thumbnail loads a version at 70% size first, and the placeholder
                    // covers the time before any image arrives; dontAnimate skips the fade-in.
                    glideRequest.thumbnail(0.7f);
                    glideRequest.signature(new StringSignature(cacheKey));
                    glideRequest.placeholder(R.drawable.img_useravatar);
                    glideRequest.into(myAvatar);

                    // Cleared and refilled in place because the adapter holds this list reference;
                    // notifyDataSetChanged then redraws every row.
                    rankingItems.clear();
                    rankingItems.addAll(rankingRequest.getResult2().getData().getRankingItems());
                    rankingAdapter.notifyDataSetChanged();

                    loadingView.setVisibility(View.GONE);
                }
            }
        });
        this.rankingRequest.addErrorListener(new ErrorListener() {
            @Override
            public void onError(AppException e) {
                // On error only the loading view is hidden; the header and list keep their
                // previous contents.
                loadingView.setVisibility(View.GONE);
            }
        });

        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, the close button does nothing.
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
    }

    public interface OnCloseListener {
        void onClose();
    }
}
