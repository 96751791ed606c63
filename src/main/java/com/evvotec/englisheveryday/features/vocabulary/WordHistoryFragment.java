/*
 * Lists the words in the lookup history from SQLite in a RecyclerView, with a back button, a
 * clear-all action and per-word deletion. Every database step goes through
 * DatabaseManager.executeAsync: runInBackground does the query, and onResult updates the adapter
 * and the empty-state view. Delete requests arrive as DeleteFavoriteEvent on the EventBus, and
 * purchase changes arrive as PurchaseRefreshEvent, which hides the ad container. The fragment is
 * registered from onCreate until onDestroy, so events can arrive outside the view's lifetime,
 * which is why the callbacks check their view fields for null.
 */
package com.evvotec.englisheveryday.features.vocabulary;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.base.BaseFragment;
import com.evvotec.englisheveryday.database.DatabaseHelper;
import com.evvotec.englisheveryday.database.DatabaseManager;
import com.evvotec.englisheveryday.database.HistoryWordDao;
import com.evvotec.englisheveryday.entities.HistoryWord;
import com.evvotec.englisheveryday.events.DeleteFavoriteEvent;
import com.evvotec.englisheveryday.events.PurchaseRefreshEvent;
import com.evvotec.englisheveryday.features.vocabulary.adapter.HistoryWordAdapter;
import com.evvotec.englisheveryday.analytics.DialogHelper;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.utils.common.AdsHelper;
import com.evvotec.englisheveryday.widgets.DebouncedClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class WordHistoryFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private List<HistoryWord> words;
    private HistoryWordAdapter adapter;
    private FrameLayout adContainer;
    private View emptyView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_word_history, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        view.findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a confirmed clear reaches the database; until then nothing changes.
                DialogHelper.showDeleteConfirmDialog(getContext(), R.string.msg_del_all, new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        if (adapter == null) {
                            return;
                        }
                        // The manager is initialized again before each async job, as in every
                        // other database call here, with a helper built on the current activity.
                        DatabaseManager.initializeInstance2(new DatabaseHelper(getActivity()));
                        DatabaseManager.getInstance().executeAsync(new DatabaseManager.DbAsyncWork() {
                            @Override
                            public long runInBackground(SQLiteDatabase db) {
                                HistoryWordDao dao = new HistoryWordDao(db);
                                dao.clearHistory();
                                return 0;
                            }

                            @Override
                            public long onResult(long result) {
                                // The adapter and the empty view change only after the background
                                // clear finishes, so the list never shows empty while rows still
                                // exist.
                                if (adapter != null) {
                                    adapter.clearAll();
                                    adapter.notifyDataSetChanged();
                                }
                                if (emptyView == null) {
                                    return 0;
                                }
                                emptyView.setVisibility(View.VISIBLE);
                                return 0;
                            }
                        });
                    }
                });
            }
        });
        if (!App.isPurchased() && AdsHelper.canShowAds(getActivity())) {
            adContainer = view.findViewById(R.id.ad_container);
        }
        recyclerView = view.findViewById(R.id.content_layout);
        emptyView = view.findViewById(R.id.msg_no_content);
        adContainer = view.findViewById(R.id.ad_container);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is attached with an empty list first, so the RecyclerView has an adapter at
        // once; the loaded rows are later copied into this same list.
        words = new ArrayList<>();
        adapter = new HistoryWordAdapter(words);
        recyclerView.setAdapter(adapter);
        DatabaseManager.initializeInstance2(new DatabaseHelper(getActivity()));
        DatabaseManager.getInstance().executeAsync(new DatabaseManager.DbAsyncWork() {
            private final List<HistoryWord> loaded = new ArrayList<>();

            @Override
            public long runInBackground(SQLiteDatabase db) {
                // A null database returns -1, which onResult treats as failure, leaving the list
                // and the empty view untouched.
                if (db == null) {
                    return -1;
                }
                HistoryWordDao dao = new HistoryWordDao(db);

                // Rows are read here and copied into the list the adapter already holds in
                // onResult, so the adapter picks them up without being replaced.
                loaded.addAll(dao.getHistoryWords());
                return 0;
            }

            @Override
            public long onResult(long result) {
                if (result == -1) {
                    return 0;
                }
                // Clearing before adding makes a repeated load replace the rows instead of
                // duplicating them.
                words.clear();
                words.addAll(loaded);
                if (emptyView == null || recyclerView == null) {
                    return 0;
                }
                // An empty history shows the message, and the adapter is notified only when rows
                // were added, since it started empty.
                if (words.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }
                return 0;
            }
        });
    }

    @Subscribe
    public void DeleteFavEvent(DeleteFavoriteEvent event) {
        final HistoryWord word = event.word;
        DialogHelper.showDeleteConfirmDialog(getContext(), R.string.sure_to_delete_word, new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Nothing is done without an adapter or a word to delete.
                if (adapter == null || word == null) {
                    return;
                }
                DatabaseManager.initializeInstance2(new DatabaseHelper(getActivity()));
                DatabaseManager.getInstance().executeAsync(new DatabaseManager.DbAsyncWork() {
                    @Override
                    public long runInBackground(SQLiteDatabase db) {
                        HistoryWordDao dao = new HistoryWordDao(db);
                        dao.deleteWord(word);
                        return 0;
                    }

                    @Override
                    public long onResult(long result) {
                        return 0;
                    }
                });
                // The adapter drops the row right away instead of in onResult, which ignores the
                // outcome of the background delete.
                adapter.removeById(word.getId());
                if (emptyView == null){
                    return;
                }
                // The empty message follows the item count left after the removal.
                if (adapter.getItemCount() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else if (adapter == null || adapter.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Subscribe
    public void onPurchaseRefreshEvent(PurchaseRefreshEvent purchaseRefreshEvent) {
        // Only a purchase hides the ads; nulling the container makes later purchase events do
        // nothing.
        if (purchaseRefreshEvent.purchased){
            if (adContainer != null){
                adContainer.setVisibility(View.GONE);
                adContainer = null;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The status bar styling is reapplied every time the fragment resumes.
        EventTracker.applyDefaultStatusBar(getActivity());

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public static WordHistoryFragment newInstance() {
        return new WordHistoryFragment();
    }
}
