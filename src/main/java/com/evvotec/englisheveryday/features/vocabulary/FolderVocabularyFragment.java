/*
 * Shows the user's vocabulary folders in a paged list and handles creating, editing and deleting
 * them. EventBus events from the adapter and the folder dialog drive those actions.
 * FolderListController supplies the data and FolderAdapter shows it, with word counts from
 * VocabCountLoader added once data is set. The list is not loaded on create: onResume starts the
 * presenter only for a signed-in user whose list has not loaded yet. The fragment registers on the
 * bus in onCreate and unregisters in onDestroy, where it also stops the folder loader's listening.
 * A banner ad is added to the ad container unless the app is ad-free.
 */
package com.evvotec.englisheveryday.features.vocabulary;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.app4english.learnenglishwithnews.R;
import com.google.android.gms.ads.AdView;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.ads.BannerAdManager;
import com.evvotec.englisheveryday.base.Reloadable;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.VocabFolder;
import com.evvotec.englisheveryday.events.DeleteFolderEvent;
import com.evvotec.englisheveryday.model.vocab.FolderHolder;
import com.evvotec.englisheveryday.model.vocab.FolderWrapper;
import com.evvotec.englisheveryday.model.vocab.VocabMarker;
import com.evvotec.englisheveryday.features.home.loaders.VocabCountLoader;
import com.evvotec.englisheveryday.features.vocabulary.adapter.FolderAdapter;
import com.evvotec.englisheveryday.features.vocabulary.data.remote.VocabFolderLoader;
import com.evvotec.englisheveryday.recycler.DataAdapter;
import com.evvotec.englisheveryday.fragments.ListFragment;
import com.evvotec.englisheveryday.fragments.ListPresenter;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.analytics.DialogHelper;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.widgets.DebouncedClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;

public class FolderVocabularyFragment extends ListFragment implements Reloadable {

    /**
     * The open create or edit dialog; it is kept so it can be dismissed when a new one opens or
     * when the dialog posts its close event.
     */
    private FolderDialogFragment folderDialog;
    private FolderAdapter folderAdapter;
    private FrameLayout adContainer;
    private FolderListController folderController;

    @Override
    protected boolean shouldDisableAnimations() {
        return false;
    }

    @Override
    protected boolean shouldLoadOnCreate() {
        // Loading is left to onResume, which checks sign-in first.
        return false;
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
    }

    @Override
    protected int getBlankLayoutId() {
        return R.layout.vocabulary_blank_layout;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_folder_vocabulary;
    }

    @Override
    protected DataAdapter createAdapter(PagedListDataSource<?> pagedListDataSource) {
        folderAdapter = new FolderAdapter(getContext(), pagedListDataSource);
        return folderAdapter;
    }

    @Override
    public ListPresenter createPresenter() {
        folderController = new FolderListController(getContext(), this);
        return folderController;
    }

    @Override
    public void setData(PagedListDataSource<?> dataSource) {
        super.setData(dataSource);

        // The count callback checks the adapter again because it may fire later, after the adapter
        // has been cleared.
        if (folderAdapter != null) {

            VocabCountLoader.getInstance()
                    .subscribe(new VocabCountLoader.MapCallback() {
                        @Override
                        public void onCounts(HashMap<String, String> hashMap) {
                            if (folderAdapter != null) {
                                folderAdapter.updateWordCounts(hashMap);
                            }
                        }
                    });
        }
    }

    @Override
    public void reload() {
        // Stops when ads are off or the fragment is leaving; otherwise it adds a new banner view
        // to the container each time it runs.
        if (App.isAdFree() || isDetached() || isRemoving()) return;
        if (adContainer != null) {
            if (!App.isAdFree()) {
                AdView adView = BannerAdManager.getInstance().loadBannerAd(getActivity(), "");
                adContainer.addView(adView);
            }
        }
    }

    /**
     * Any VocabMarker event reloads the whole list through the presenter instead of inserting a
     * single row.
     */
    @Subscribe
    public void onAddFolderEvent(VocabMarker vocabMarkerEvent) {
        if (presenter != null) {
            ((ListPresenter) presenter).reloadList();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventTracker.applyDefaultStatusBar(getActivity());
    }

    @Subscribe
    public void onCloseDialogFolderEvent(FolderWrapper folderWrapperEvent) {
        // The event closes the dialog first, then, if a folder came back, updates that folder's
        // row in the adapter.
        if (folderDialog != null) folderDialog.dismiss();

        VocabFolder folder = folderWrapperEvent.folder;
        if (folder == null) return;

        folderAdapter.updateFolder(folder);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onDeleteFolderEvent(DeleteFolderEvent deleteFolderEventEvent) {
        final VocabFolder folder = deleteFolderEventEvent.folder;

        DialogHelper.showDeleteConfirmDialog(getContext(), R.string.sure_to_delete_folder, new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // If the folder being deleted is the one currently selected in preferences, the
                // selection is reset first to a folder named "Default" with a fixed key, so the
                // stored selection does not point at a removed folder.
                if (folder.getKey().equals(AppPreferences.getInstance().getCurFolderVocab().getKey())) {
                    VocabFolder folder = new VocabFolder();
                    folder.setName("Default");
                    folder.setKey("1111");
                    AppPreferences.getInstance().setCurFolderVocab(folder);
                }
                // A new loader instance performs the delete, separate from the presenter's loader.
                VocabFolderLoader vocabFolderLoader = new VocabFolderLoader();
                vocabFolderLoader.deleteFolder(folder);

                // The row is removed from the adapter directly rather than by reloading the list.
                folderAdapter.removeFolder(folder.getKey());

                // Once the last folder is gone, the progress indicator is hidden, which leaves the
                // blank layout.
                if (folderAdapter.getItemCount() == 0) {
                    hideProgress();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The fragment leaves the bus before releasing the controller, so no further events reach
        // it after its loader stops.
        EventBus.getDefault().unregister(this);
        if (folderController != null) folderController.release();
    }

    @Subscribe
    public void onEditFolderEvent(FolderHolder folderHolderEvent) {
        VocabFolder folder = folderHolderEvent.folder;
        if (folder != null) {
            // Passing the existing folder opens the dialog in edit mode; the create button passes
            // null instead.
            folderDialog = FolderDialogFragment.newInstance(folder, true);
            folderDialog.show(getChildFragmentManager(), "ss");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading happens once: the presenter starts only when it has not yet loaded. A signed-out
        // user gets the progress hidden and no load.
        if (presenter != null && !((ListPresenter) presenter).isLoaded()) {
            if (AuthHelper.isSignedIn()) {
                presenter.start();
            } else {
                hideProgress();
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adContainer = view.findViewById(R.id.ad_container);
        if (refreshLayout != null) {
            // Pull-to-refresh is turned off; the list reloads only through events.
            refreshLayout.setEnabled(false);
        }

        View abLeftBtn = view.findViewById(R.id.ab_left);
        abLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        View startFolderBtn = view.findViewById(R.id.new_folder);
        startFolderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the adapter reports that no more folders may be added, a pro-required
                // dialog is shown and no folder dialog opens.
                if (folderAdapter != null && !folderAdapter.canAddFolder()) {
                    // Show dialog Pro required
                    DialogHelper.showProRequiredDialogWithTracking(getContext(), R.string.msg_pro_for_folder, "create_new_folder");
                    return;
                }

                // Any earlier dialog is dismissed before the new one is created, so at most one is
                // tracked.
                if (folderDialog != null) folderDialog.dismiss();
                folderDialog = FolderDialogFragment.newInstance(null, true);
                folderDialog.show(getChildFragmentManager(), "ss");
            }
        });
        // Calls reload here to place the banner ad once the ad container has been found.
        reload();
    }
}
