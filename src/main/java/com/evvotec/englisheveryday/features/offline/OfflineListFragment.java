/*
 * Lists news saved for offline use and lets the user delete entries. onViewCreated loads the list
 * from the database in the background and builds the adapter in the result callback. A
 * DeleteOfflineNewsEvent on the default EventBus asks for confirmation, then deletes the database
 * row, the audio file and the adapter item. The audio flag chooses which saved list is loaded and
 * which title is shown, and it is kept across recreation under the "extra_is_audio" key.
 */
package com.evvotec.englisheveryday.features.offline;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.facebook.FacebookSdk;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.base.BaseFragment;
import com.evvotec.englisheveryday.analytics.DialogHelper;
import com.evvotec.englisheveryday.database.DatabaseHelper;
import com.evvotec.englisheveryday.database.DatabaseManager;
import com.evvotec.englisheveryday.database.NewsDao;
import com.evvotec.englisheveryday.entities.NewsV2;
import com.evvotec.englisheveryday.events.DeleteOfflineNewsEvent;
import com.evvotec.englisheveryday.features.offline.adapter.OfflineNewsAdapter;
import com.evvotec.englisheveryday.utils.common.FileUtils;
import com.evvotec.englisheveryday.widgets.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OfflineListFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private OfflineNewsAdapter adapter;
    private View emptyView;
    private List<NewsV2> newsList;
    private boolean isAudio;

    /**
     * Stores the flag in the arguments, which onCreate reads whenever there is no saved state.
     */
    public static OfflineListFragment newInstance(boolean isAudio) {
        Bundle args = new Bundle();
        args.putBoolean("extra_is_audio", isAudio);
        OfflineListFragment fragment = new OfflineListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Subscribe
    public void DeleteOfflineAudioEvent(DeleteOfflineNewsEvent event) {
        final NewsV2 news = event.news;
        // The message follows the item's own type, not the fragment's flag, so an audio item gets
        // the audio-specific wording.
        int msgId = news.isAudioNews() ? R.string.sure_to_delete_offline_audio : R.string.msg_confirm_del_news;

        DialogHelper.showDeleteConfirmDialog(getContext(), msgId, new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // adapter stays null until the first load finishes, so a delete confirmed before
                // then does nothing.
                if (adapter != null && news != null) {
                    // The database delete runs asynchronously and its result is ignored. The file
                    // removal and list update below happen straight away, without waiting for it.
                    DatabaseManager.getInstance().executeAsync(new DatabaseManager.DbAsyncWork() {
                        @Override
                        public long runInBackground(SQLiteDatabase db) {
                            NewsDao newsDao = new NewsDao(db);
                            newsDao.deleteNews(news);
                            return 0;
                        }

                        @Override
                        public long onResult(long result) {
                            return 0;
                        }
                    });
                    FileUtils.deleteFile(news.getAudioUrl());
                    // The adapter holds the same list object as newsList, so this removal also
                    // changes newsList.
                    adapter.removeById(news.getNewId());
                    // Without the empty view there is nothing left to toggle, so the handler stops
                    // here.
                    if (emptyView == null) {
                        return;
                    }
                    // For example, deleting the only remaining item leaves a count of 0, so the
                    // empty message becomes visible.
                    if (adapter.getItemCount() > 0) {
                        emptyView.setVisibility(View.GONE);
                    } else if (adapter == null || adapter.getItemCount() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state is read before arguments so the flag survives recreation. The flag is read
        // before super.onCreate runs.
        Bundle b = null;
        if (savedInstanceState != null) {
            b = savedInstanceState;
        } else {
            b = getArguments();
        }
        if (b != null) {
            isAudio = b.getBoolean("extra_is_audio");
        }
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy, so delete events reach this fragment for its
        // whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_offline, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("extra_is_audio", isAudio);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pull-to-refresh is turned off. The list is loaded only once, from the local database.
        view.findViewById(R.id.refresh_layout).setEnabled(false);
        recyclerView = (RecyclerView) view.findViewById(R.id.content_layout);
        emptyView = view.findViewById(R.id.msg_no_content);
        LinearLayoutManager llManager = new LinearLayoutManager(FacebookSdk.getApplicationContext());
        recyclerView.setLayoutManager(llManager);
        // Starts as an empty list so newsList is never null before the background load replaces
        // it.
        newsList = new ArrayList<>();
        // The DatabaseManager instance has to be initialized before getInstance is used just
        // below.
        DatabaseManager.initializeInstance2(new DatabaseHelper(App.getAppContext()));
        DatabaseManager.getInstance().executeAsync(new DatabaseManager.DbAsyncWork() {

            @Override
            public long runInBackground(SQLiteDatabase db) {
                NewsDao dataSource = new NewsDao(db);
                // Replaces the whole list reference. onResult then reads this new list.
                newsList = dataSource.getNewsList(isAudio);
                return 0;
            }

            @Override
            public long onResult(long result) {
                // If the views are gone by the time the load finishes, no adapter is built and
                // later delete events do nothing.
                if (emptyView != null && recyclerView != null) {
                    if (newsList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    // The adapter gets the same list object, so its removals also change newsList.
                    adapter = new OfflineNewsAdapter(newsList);
                    recyclerView.setAdapter(adapter);
                }
                return 0;
            }
        });
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        TextView title = view.findViewById(R.id.toolbar_title);
        // The title follows the same flag that chose which list to load.
        title.setText(isAudio ? R.string.podcast : R.string.news);
    }
}
