/*
 * Shows a grid of books for one word, with that word as the toolbar title and a back button. The
 * word comes in through the arguments set by newInstance and is restored in onCreate before the
 * superclass runs. It is then handed to BookListPresenter2, which builds the data source that
 * SmallBookAdapter renders. The word is saved under the same "extra_word" key so a recreated
 * fragment gets it back.
 */
package com.evvotec.englisheveryday.books;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.recycler.DataAdapter;
import com.evvotec.englisheveryday.fragments.ListFragment;
import com.evvotec.englisheveryday.fragments.ListPresenter;

public class BookListFragment extends ListFragment {

    private String word;

    public static BookListFragment newInstance(String word) {
        BookListFragment fragment = new BookListFragment();
        Bundle args = new Bundle();
        args.putString("extra_word", word);
        fragment.setArguments(args);
        return fragment;
    }

    private void restoreWord(Bundle savedInstanceState) {
        // Saved state takes priority over the arguments, so a recreated fragment uses the saved
        // word. Without saved state this relies on the arguments set by newInstance.
        Bundle bundle = savedInstanceState == null ? getArguments() : savedInstanceState;
        word = bundle.getString("extra_word");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_with_back_for_book;
    }

    @Override
    protected boolean useGridLayout() {
        return true;
    }

    @Override
    protected DataAdapter createAdapter(PagedListDataSource<?> model) {
        return new SmallBookAdapter(getContext(), model);
    }

    @Override
    public ListPresenter createPresenter() {
        // The presenter gets the word at creation time, so word has to be restored before this is
        // called.
        return new BookListPresenter2(getContext(), this, word);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restores word before super.onCreate runs, so the word is already in place if the
        // superclass builds the presenter during that call.
        restoreWord(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in restoreWord and written in newInstance.
        outState.putString("extra_word", word);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = (TextView) view.findViewById(R.id.toolbar_title);
        title.setText(word);

        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button uses the activity's normal back handling instead of closing the
                // fragment directly.
                getActivity().onBackPressed();
            }
        });
    }
}
