/*
 * Lists the child packs of one vocabulary pack, tracks which of them are downloaded, and opens a
 * word screen for a chosen child or for all downloaded ones. onCreate restores the pack and
 * registers with EventBus, then onViewCreated wires the views, builds the adapter over the pack's
 * children and attaches a Firebase listener under the pack's id. downloadedCount is shared by that
 * listener, the delete confirmation and the FolderBox handler, and a value above one shows the
 * review-all button. The listener is detached in onDestroyView and the EventBus registration is
 * undone in onDestroy.
 */
package com.evvotec.englisheveryday.features.vocabulary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.ads.BannerAdManager;
import com.evvotec.englisheveryday.base.BaseFragment;
import com.evvotec.englisheveryday.base.Reloadable;
import com.evvotec.englisheveryday.entities.VocabFolder;
import com.evvotec.englisheveryday.entities.VocabPack;
import com.evvotec.englisheveryday.model.vocab.FolderBox;
import com.evvotec.englisheveryday.features.vocabulary.adapter.ChildVocabPackAdapter;
import com.evvotec.englisheveryday.features.vocabulary.adapter.ChildVocabPackAdapter.ChildPackActionListener;
import com.evvotec.englisheveryday.features.vocabulary.data.remote.VocabPackRepository;
import com.evvotec.englisheveryday.features.vocabulary.data.remote.WordLoader;
import com.evvotec.englisheveryday.analytics.DialogHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;

public class VocabPackChildFragment extends BaseFragment implements Reloadable {

    private ChildVocabPackAdapter adapter;
    private TextView titleView;
    private RecyclerView recyclerView;
    private VocabPack vocabPack;
    private View reviewAllButton;
    private FrameLayout adContainer;
    /**
     * Kept with downloadedListener so onDestroyView can detach exactly the listener attached in
     * onViewCreated; both stay null when WordLoader gives no reference.
     */
    private Query downloadedRef;
    private ValueEventListener downloadedListener;

    /**
     * Number of children whose ids appear in the downloaded snapshot; the field outlives the view,
     * so a recreated view starts from the last count.
     */
    private int downloadedCount = 0;

    /**
     * Stores the pack under "extra_vocab_pack", the same key onCreate reads and
     * onSaveInstanceState writes.
     */
    public static VocabPackChildFragment newInstance(VocabPack VocabPack) {
        Bundle args = new Bundle();
        args.putParcelable("extra_vocab_pack", VocabPack);
        VocabPackChildFragment fragment = new VocabPackChildFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // Adds a banner ad unless the user is ad-free.
    @Override
    public void reload() {
        if (App.isAdFree()) {
            return;
        }
        // Each call that reaches this point adds one more AdView to adContainer, which is only set
        // once onViewCreated has run.
        if (!isDetached() && !isRemoving()) {
            if (adContainer != null) {
                if (!App.isAdFree()) {
                    AdView adView = BannerAdManager.getInstance().loadBannerAd(getActivity(), "");
                    adContainer.addView(adView);
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Saved state takes precedence over the arguments, so the pack saved on recreation wins
        // over the one passed to newInstance.
        Bundle args = savedInstanceState != null ? savedInstanceState : getArguments();
        if (args != null) {
            vocabPack = args.getParcelable("extra_vocab_pack");
        }
        super.onCreate(savedInstanceState);
        // Registration lets syncVocabSuccessEvent receive FolderBox posts; it is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_list_vocab_pack_child, container, false);
        return parentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops Firebase callbacks from touching the review button and adapter after their views
        // are gone.
        if (downloadedRef != null && downloadedListener != null) {
            downloadedRef.removeEventListener(downloadedListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("extra_vocab_pack", vocabPack);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.ab_left).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().onBackPressed();
                    }
                });

        adContainer = view.findViewById(R.id.ad_container);
        reviewAllButton = view.findViewById(R.id.btn_review_all);
        titleView = view.findViewById(R.id.toolbar_title);
        recyclerView = view.findViewById(R.id.content_layout);
        // The layout manager takes its context from the Facebook SDK's application context rather
        // than from the fragment.
        LinearLayoutManager linearLayout = new LinearLayoutManager(FacebookSdk.getApplicationContext());
        recyclerView.setLayoutManager(linearLayout);

        reload();

        // Builds a folder from the parent pack's id and name, marked downloaded, and opens
        // VocabularyFragment in all-downloaded mode over container_all with a back-stack entry.
        reviewAllButton.setOnClickListener(v -> {
            VocabFolder folder = new VocabFolder();
            folder.setKey(vocabPack.getId());
            folder.setName(vocabPack.getDisplayName());
            folder.setDownloaded(true);

            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
            fragmentTransaction.add(R.id.container_all, VocabularyFragment.newAllDownloadedInstance(folder), "ListVocabularyByFolderFragment");
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        });
        // Initial visibility comes from the current count; the listener sets it again once its
        // first snapshot arrives.
        reviewAllButton.setVisibility(downloadedCount > 1 ? View.VISIBLE : View.GONE);

        // The listener below flags the children returned by this same getter and then calls
        // notifyDataSetChanged to redraw them.
        adapter = new ChildVocabPackAdapter(vocabPack.getVocabularyCollections(), new ChildPackActionListener() {
            @Override
            public void onPackClick(@NotNull VocabPack pack) {
                VocabFolder folder = new VocabFolder();
                folder.setKey(pack.getId());
                folder.setName(pack.getDisplayName());
                folder.setDownloaded(pack.isDownloaded());
                folder.setParentFolderID(pack.getParentId());
                folder.setBelongTeacher(pack.isBelongTeacher());

                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);

                // A downloaded child opens VocabularyFragment, any other child opens
                // VocabularyListFragment, both with the same folder fields.
                fragmentTransaction.add(R.id.container_all,
                        pack.isDownloaded() ? VocabularyFragment.newInstance(folder) : VocabularyListFragment.newInstance(folder),
                        "ListVocabularyPreviewFragment");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }

            @Override
            public void onDeleteClick(@NotNull VocabPack pack) {
                DialogHelper.showDeleteConfirmDialog(getContext(), R.string.sure_to_delete_bookmark,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (adapter != null) {
                                    // The count drops before the repository call, whichever branch
                                    // runs.
                                    downloadedCount--;
                                    // A positive result from setPackDownloaded leads to
                                    // markPackUndownloaded, while zero or less leads to
                                    // removePack.
                                    if (adapter.setPackDownloaded(pack, false) > 0) {
                                        new VocabPackRepository().markPackUndownloaded(pack);
                                    } else {
                                        new VocabPackRepository().removePack(pack);
                                    }

                                    // Only hides here; showing again is left to the listener or
                                    // the FolderBox handler.
                                    if (downloadedCount <= 1) {
                                        reviewAllButton.setVisibility(View.GONE);
                                    }
                                }
                            }
                        });
            }
        });
        recyclerView.setAdapter(adapter);
        titleView.setText(vocabPack.getDisplayName());

        // Marks which child packs are downloaded and counts them.
        if (WordLoader.getDownloadedVocabRef() != null) {
            downloadedRef = WordLoader.getDownloadedVocabRef().child(vocabPack.getId());
            downloadedRef.addValueEventListener(downloadedListener = new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            // Reset on every callback so the count is rebuilt from the full
                            // snapshot instead of adding to the previous one.
                            downloadedCount = 0;
                            if (vocabPack != null && vocabPack.getVocabularyCollections() != null) {
                                for (VocabPack pack : vocabPack.getVocabularyCollections()) {
                                    boolean isDownloaded = false;
                                    // Each child id is compared against every snapshot key; with
                                    // children A, B, C and keys A and C, the count becomes 2, A
                                    // and C are flagged, B is not, and the button shows.
                                    for (DataSnapshot d : snapshot.getChildren()) {
                                        if (pack.getId().equals(d.getKey())) {
                                            downloadedCount++;

                                            isDownloaded = true;
                                        }
                                    }

                                    // Written for every child, including false, so a child whose
                                    // key has left the snapshot loses its downloaded flag.
                                    pack.setDownloaded(isDownloaded);
                                }
                            }

                            // The adapter is assigned in onViewCreated before the listener is
                            // attached, so this check only guards against it being missing.
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                                if (downloadedCount > 1) {
                                    reviewAllButton.setVisibility(View.VISIBLE);
                                } else {
                                    reviewAllButton.setVisibility(View.GONE);
                                }
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {

                        }
                    });
        }
    }

    @Subscribe
    public void syncVocabSuccessEvent(final FolderBox event) {
        // The synthetic pack carries only the folder's key, which is what setPackDownloaded is
        // given to find the child.
        VocabFolder folder = event.folder;
        if (folder != null) {
            VocabPack pack = new VocabPack();
            pack.setId(folder.getKey());

            boolean isNewChild = false;
            if (vocabPack != null && vocabPack.getVocabularyCollections() != null) {
                for (VocabPack child : vocabPack.getVocabularyCollections()) {
                    // Checked before the adapter call, so a child already flagged downloaded is
                    // not counted twice when the same event repeats.
                    if (child.getId().equals(folder.getKey()) && !child.isDownloaded()) {
                        isNewChild = true;
                    }
                }
            }

            if (adapter != null) {
                adapter.setPackDownloaded(pack, true);
            }

            if (isNewChild) {
                downloadedCount++;
            }
            // A count that passes one shows the button, but this handler never hides it.
            if (downloadedCount > 1) {
                reviewAllButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
