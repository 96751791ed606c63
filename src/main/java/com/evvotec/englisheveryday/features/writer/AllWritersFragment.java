/*
 * Screen that lists all writers, with a search box and a button for suggesting a new writer.
 * createPresenter and createAdapter keep references to the WriterPresenter and FollowWriterAdapter
 * they build, so the search listeners can change the presenter's query and reload it. Submitting a
 * search sets the query and then reloads. Closing the search clears the query and reloads. The
 * toolbar title is hidden while the search view is open and shown again when it closes. The add
 * button opens a dialog, and its text is sent as feedback of type "writer", tagged with the
 * device's Android ID.
 */
package com.evvotec.englisheveryday.features.writer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.recycler.DataAdapter;
import com.evvotec.englisheveryday.fragments.ListFragment;
import com.evvotec.englisheveryday.fragments.ListPresenter;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.features.main.account.requests.SendFeedbackTask;
import com.evvotec.englisheveryday.features.writer.adapter.FollowWriterAdapter;
import com.evvotec.englisheveryday.analytics.DialogHelper;
import com.evvotec.englisheveryday.utils.common.CommonUtils;

import org.greenrobot.eventbus.EventBus;

import es.dmoral.toasty.Toasty;

public class AllWritersFragment extends ListFragment {
    private WriterPresenter writerPresenter;
    private FollowWriterAdapter writerAdapter;
    private SearchView searchView;
    private TextView toolbarTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_all_writer;
    }

    @Override
    public int getDividerHeight() {
        // The list uses the "none" divider dimension, so rows have no visible gap between them.
        return getResources().getDimensionPixelSize(R.dimen.list_divider_height_none);
    }

    @Override
    protected boolean shouldHideOnError() {
        return false;
    }

    @Override
    protected DataAdapter createAdapter(PagedListDataSource<?> model) {
        // The adapter is kept in a field as well as being returned to the base class.
        writerAdapter = new FollowWriterAdapter(getContext(), model);
        return writerAdapter;
    }

    @Override
    public ListPresenter createPresenter() {
        // The presenter is kept so the search listeners below can call setQuery and reloadList on
        // it.
        writerPresenter = new WriterPresenter(getContext(), this);
        return writerPresenter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 combined with RESULT_OK shows the sign-in success toast. Any other
        // result leaves only the superclass handling.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                Toasty.success(
                        getActivity(),
                        R.string.sign_in_done,
                        Toast.LENGTH_SHORT,
                        true).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        toolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.short_writers);
        searchView = (SearchView) view.findViewById(R.id.search_view);
        // The SearchView's inner text field is looked up by search_src_text to change its text
        // size and hint. A threshold of 1 starts autocomplete after the first typed character.
        AutoCompleteTextView searchText = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
        searchText.setTextSize(14);
        searchText.setHint(R.string.hint_search_writer);
        searchText.setThreshold(1);
        // Closing search clears the query and reloads, bringing the full list back. Returning
        // false lets SearchView do its default close too.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                if (writerPresenter != null) {
                    writerPresenter.setQuery("");
                    writerPresenter.reloadList();
                }
                toolbarTitle.setVisibility(View.VISIBLE);
                return false;
            }
        });
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is hidden while the search field is expanded. onClose shows it again.
                toolbarTitle.setVisibility(View.GONE);
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Typing alone does not reload the list; only submitting a query does. Returning
                // false leaves the keystroke to SearchView's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // setQuery comes first because the query is read only when createModel builds a
                // new WriterInfoRequest. This way the model created by reloadList sees the new
                // text.
                if (writerPresenter != null) {
                    writerPresenter.setQuery(query);
                    writerPresenter.reloadList();
                }
                return false;
            }
        });
        view.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showAddWriterDialog(getContext(), new DialogHelper.FeedbackListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onSubmit(String option) {
                        // The feedback is sent without waiting for a result, and the thank-you
                        // toast appears at once. The toast uses the application context, not the
                        // dialog's.
                        SendFeedbackTask task = new SendFeedbackTask(RetrofitClient.getDefaultApi());
                        // The typed text is the second argument and "writer" the last. The third
                        // argument is left empty.
                        task.sendFeedback(CommonUtils.getAndroidId(getContext()), option, "", "writer");
                        Toasty.normal(App.getInstance(), "Thanks you!", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
