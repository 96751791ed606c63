/*
 * Screen that lists six bot opponents and opens a rules screen for the one tapped. onCreateView
 * inflates the layout. onViewCreated wires the back button to the activity's back handling, builds
 * the bot list, and creates a BotGameListAdapter whose listener pushes a BotRulesFragment for the
 * chosen bot. The RecyclerView gets a vertical LinearLayoutManager and a SpacingItemDecoration
 * sized from list_divider_height.
 */
package com.evvotec.englisheveryday.features.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.features.game.bot.BaseBotGame;
import com.evvotec.englisheveryday.features.game.bot.BotGame;
import com.evvotec.englisheveryday.widgets.DebouncedClickListener;
import com.evvotec.englisheveryday.widgets.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class BotGameListFragment extends Fragment {

    private RecyclerView botListView;
    private BotGameListAdapter adapter;
    private List<BaseBotGame> games;

    public BotGameListFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_bot_game, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View btnBack = view.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // The list is rebuilt each time the view is created, so a recreated view gets fresh
        // BotGame instances built with 1 through 6.
        games = new ArrayList<>();
        games.add(new BotGame(1));
        games.add(new BotGame(2));
        games.add(new BotGame(3));
        games.add(new BotGame(4));
        games.add(new BotGame(5));
        games.add(new BotGame(6));
        adapter = new BotGameListAdapter(new BotGameListAdapter.OnBotGameClickListener() {
            @Override
            public void onBotSelected(BaseBotGame bot)
            {
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // The first two animations play when the rules screen opens; the last two play in
                // reverse when the back stack pops this transaction.
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                
                // Using add rather than replace keeps this list fragment underneath the rules
                // fragment. The tag lets the rules fragment be found later by tag.
                fragmentTransaction.add(com.karumi.dexter.R.id.container, BotRulesFragment.newInstance(bot), "ListBotGameRuleFragment");
                // Because the transaction is on the back stack, a back press removes the rules
                // fragment and returns to this list.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        }, games);
        this.botListView = (RecyclerView)view.findViewById(R.id.bot_list_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Row spacing comes from the list_divider_height dimension, converted to whole pixels.
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.list_divider_height));
        this.botListView.addItemDecoration(itemDecoration);
        this.botListView.setLayoutManager(linearLayoutManager);
        this.botListView.setAdapter(adapter);
    }
}
