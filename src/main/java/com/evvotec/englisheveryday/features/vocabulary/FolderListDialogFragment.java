/*
 * Shows a folder list in a dialog layout and lets the user pick a folder. The folder given at
 * creation goes to FolderSelectionAdapter along with the paged data source, and
 * FolderListController is the presenter. The folder travels under the "extra_data" key:
 * newInstance puts it in the arguments, onSaveInstanceState writes it back, and onCreate reads
 * saved state first and falls back to the arguments. The new button swaps the container for a
 * NewFolderDialogFragment on the back stack. The close button posts a FolderWrapper holding null
 * on the default EventBus.
 */
package com.evvotec.englisheveryday.features.vocabulary;

import android.os.Bundle;
import android.view.View;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.VocabFolder;
import com.evvotec.englisheveryday.features.vocabulary.adapter.FolderSelectionAdapter;
import com.evvotec.englisheveryday.fragments.ListFragment;
import com.evvotec.englisheveryday.fragments.ListPresenter;
import com.evvotec.englisheveryday.model.vocab.FolderWrapper;
import com.evvotec.englisheveryday.recycler.DataAdapter;

public class FolderListDialogFragment extends ListFragment {

    private VocabFolder folder;

    /**
     * The folder is stored as a Parcelable argument, so the framework can hand it back when it
     * recreates the fragment.
     */
    public static FolderListDialogFragment newInstance(VocabFolder folder) {
        FolderListDialogFragment fragment = new FolderListDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("extra_data", folder);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_fragment_list_folder;
    }

    @Override
    protected boolean shouldDisableAnimations() {
        return false;
    }

    @Override
    protected DataAdapter createAdapter(PagedListDataSource<?> dataSource) {
        return new FolderSelectionAdapter(getContext(), dataSource, folder);
    }

    @Override
    public ListPresenter createPresenter() {
        return new FolderListController(getContext(), this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is preferred because onSaveInstanceState writes the same key, so after a
        // restore the arguments are not read.
        Bundle args = savedInstanceState != null ? savedInstanceState : getArguments();
        folder = args.getParcelable("extra_data");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("extra_data", folder);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btn_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                androidx.fragment.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // The custom animations are set before replace so they apply to this transaction,
                // and the two pop animations reverse the slide when back pops the entry that
                // addToBackStack records.
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                NewFolderDialogFragment newFolderDialogFragment = NewFolderDialogFragment.newInstance(null);
                transaction.replace(R.id.container, newFolderDialogFragment, "NewFolderDialogFragment");
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subscribers receive a FolderWrapper with no folder, and nothing in this fragment
                // hides its own view here.
                org.greenrobot.eventbus.EventBus.getDefault().post(new FolderWrapper(null));
            }
        });
    }
}
