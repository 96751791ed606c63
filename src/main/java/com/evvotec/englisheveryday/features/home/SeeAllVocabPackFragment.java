/*
 * Lists vocabulary packs in a searchable grid, with the packs the user has downloaded marked and
 * sorted to the front. Two sources feed it: onDataLoaded copies the VocabOverviewRequest result
 * into packs, and a Firebase ValueEventListener on WordLoader's downloaded-info reference rebuilds
 * downloadedPacks on each change. Both then call markDownloadedAndSort, which sets the marks,
 * orders the shared packs list and notifies the adapter that wraps it. Clicking a pack opens its
 * child packs, its downloaded words or its word list in container_all, and non-premium users also
 * get a banner ad.
 */
package com.evvotec.englisheveryday.features.home;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.ValueEventListener;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.ads.BannerAdManager;
import com.evvotec.englisheveryday.base.Reloadable;
import com.evvotec.englisheveryday.entities.VocabFolder;
import com.evvotec.englisheveryday.entities.VocabPack;
import com.evvotec.englisheveryday.features.vocabulary.VocabularyLoader;
import com.evvotec.englisheveryday.features.vocabulary.VocabPackChildFragment;
import com.evvotec.englisheveryday.features.vocabulary.VocabularyFragment;
import com.evvotec.englisheveryday.features.vocabulary.VocabularyListFragment;
import com.evvotec.englisheveryday.features.vocabulary.adapter.VocabPackListAdapter;
import com.evvotec.englisheveryday.features.vocabulary.data.remote.VocabOverviewRequest;
import com.evvotec.englisheveryday.features.vocabulary.data.remote.WordLoader;
import com.evvotec.englisheveryday.fragments.ModelPresenter;
import com.evvotec.englisheveryday.fragments.RefreshBaseFragment;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.utils.common.Logs;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SeeAllVocabPackFragment extends RefreshBaseFragment<VocabOverviewRequest>
        implements Reloadable {

    private FrameLayout adContainer;
    /**
     * Created once in onCreate; later updates only clear and refill it or sort it in place.
     */
    private List<VocabPack> packs;
    /**
     * Rebuilt from scratch on every snapshot from the downloaded-info reference.
     */
    private List<VocabPack> downloadedPacks;
    private VocabPackListAdapter packAdapter;
    /**
     * While true, markDownloadedAndSort returns at once without touching marks or order.
     */
    private boolean sortInProgress = false;
    private ValueEventListener downloadedListener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_see_all_vocab_pack_for_home;
    }

    @Override
    public void onDataLoaded(VocabOverviewRequest data) {
        super.onDataLoaded(data);
        if (data != null && data.getResult2() != null && data.getResult2().getData() != null) {
            List<VocabPack> dataResults = data.getResult2().getData().getVocabPacks();
            // A null or empty pack list leaves the packs already shown untouched.
            if (dataResults != null && dataResults.size() > 0) {
                packs.clear();
                packs.addAll(dataResults);
                markDownloadedAndSort();
            }
        }
    }

    @Override
    public ModelPresenter<VocabOverviewRequest> createPresenter() {
        return new VocabularyLoader(getContext(), this);
    }

    // Number of pack columns that fit into the screen width
    protected int calculateColumnCount() {
        // Screen width comes from the system display metrics, while density comes from this
        // fragment's resources.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        float people = this.getResources().getDisplayMetrics().density;
        float dpWidth = displayMetrics.widthPixels / people;
        // Example: 1080 px wide at density 3 is 360 dp; with a 300 px image and a 48 px margin
        // (100 dp + 16 dp per cell), 360 / 116 = 3.1, truncated to 3 columns.
        return (int) (dpWidth / (this.getResources().getDimension(R.dimen.size_image_vocab_pack) / people +
                this.getResources().getDimension(R.dimen.margin_safe_base) / people));
    }

    @Override
    public void reload() {
        // The ad is added only for non-premium users while the fragment is still attached and not
        // being removed.
        if (!App.isPremium() && !isDetached() && !isRemoving()) {
            if (adContainer != null && !App.isPremium()) {
                // Each call adds the AdView returned by BannerAdManager to adContainer.
                AdView adView = BannerAdManager.getInstance().loadBannerAd(getActivity(), "");
                adContainer.addView(adView);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both lists are created before onViewCreated and before the listener below can fire. This
        // means onDataLoaded, the adapter and the listener never see them null.
        packs = new ArrayList<>();
        downloadedPacks = new ArrayList<>();
        EventBus.getDefault().register(this);
        // With no reference, downloadedPacks stays empty and markDownloadedAndSort only clears the
        // marks.
        if (WordLoader.getDownloadedInfoRef() != null) {
            downloadedListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    try {
                        // Cleared first so that each snapshot fully replaces the previous
                        // downloaded list.
                        downloadedPacks.clear();
                        if (dataSnapshot.exists()) {
                            if (dataSnapshot.hasChildren()) {
                                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                    try {
                                        VocabPack packResult = null;
                                        // A node with vocabularyCollections is a parent pack,
                                        // assembled field by field with its children mapped one by
                                        // one; any other node is mapped straight to a VocabPack.
                                        if (postSnapshot.hasChild("vocabularyCollections")) {
                                            packResult = new VocabPack();

                                            for (DataSnapshot child : postSnapshot.getChildren()) {
                                                if (child.getKey().equals("displayName")) {
                                                    packResult.setDisplayName(child.getValue(String.class));
                                                }

                                                if (child.getKey().equals("icon")) {
                                                    packResult.setIcon(child.getValue(String.class));
                                                }

                                                if (child.getKey().equals("id")) {
                                                    packResult.setId(child.getValue(String.class));
                                                }

                                                if (child.getKey().equals("vietName")) {
                                                    packResult.setVietName(child.getValue(String.class));
                                                }

                                                if (child.getKey().equals("vocabularyCollections")) {
                                                    List<VocabPack> children = new ArrayList<>();
                                                    for (DataSnapshot item : child.getChildren()) {
                                                        VocabPack itemVocabPack = item.getValue(VocabPack.class);
                                                        if (itemVocabPack != null &&
                                                                (itemVocabPack.isDownloaded())
                                                                && !itemVocabPack.isBelongTeacher()) {
                                                            // The download counter is raised for each downloaded
                                                            // pack that does not belong to a teacher, in every
                                                            // snapshot delivered.
                                                            AppPreferences.getInstance().increaseNumDownloadVocab();
                                                        }
                                                        // Each child is added whether or not mapping
                                                        // returned a pack.
                                                        children.add(itemVocabPack);
                                                    }
                                                    packResult.setVocabularyCollections(children);
                                                }
                                            }
                                        } else {
                                            packResult = postSnapshot.getValue(VocabPack.class);
                                            if (packResult != null &&
                                                    (packResult.isDownloaded())
                                                    && !packResult.isBelongTeacher()) {
                                                AppPreferences.getInstance().increaseNumDownloadVocab();
                                            }
                                        }
                                        // Whatever packResult holds is appended, including null
                                        // when direct mapping returned none.
                                        downloadedPacks.add(packResult);

                                    } catch (DatabaseException ex) {
                                        Logs.log("AAAAAAAA", ex.getMessage());
                                    }
                                }
                            }

                        }
                    } catch (DatabaseException ex) {
                        Logs.log("AAAAAAAA", ex.getMessage());
                    }
                    // Runs after every snapshot, including one whose parsing threw, so the marks
                    // reflect whatever was read.
                    markDownloadedAndSort();
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    Logs.log("AAAAAAAA", error.getMessage());
                }
            };
            WordLoader.getDownloadedInfoRef().addValueEventListener(downloadedListener);
        }

    }

    /**
     * A pack is marked downloaded when its id matches a downloaded pack (ignoring case), or when
     * one of its children's ids matches exactly. Marks are cleared and set again on each call. The
     * list is then sorted. If either list is empty, only the adapter is refreshed.
     */
    private void markDownloadedAndSort() {
        if (sortInProgress) {
            return;
        }
        // Every mark is cleared first, so a pack that is no longer downloaded loses its mark.
        for (VocabPack item : packs) {
            item.setDownloaded(false);
        }
        if (downloadedPacks.size() == 0 || packs.size() == 0) {
            if (packAdapter != null) {
                packAdapter.notifyDataSetChanged();
            }
            return;
        }
        for (VocabPack item : packs) {
            for (VocabPack pack : downloadedPacks) {
                // Example: a pack with id Animals matches a downloaded pack animals here, but a
                // child id Food-1 below would not match food-1, because that comparison is exact.
                if (item.getId().equalsIgnoreCase(pack.getId())) {
                    item.setDownloaded(true);
                } else {
                    if (item.hasChildrens()) {
                        if (item.getVocabularyCollections() != null) {
                            for (VocabPack child : item.getVocabularyCollections()) {
                                if (pack.getId().equals(child.getId())) {
                                    item.setDownloaded(true);
                                }
                            }
                        }
                    }
                }
            }
            sortInProgress = true;
        }

        // Downloaded packs come first, and each group is ordered by display name ignoring case;
        // for example, a downloaded Zoo sorts before an undownloaded apple, and apple before Bird.
        Collections.sort(packs, new Comparator<VocabPack>() {
            @Override
            public int compare(VocabPack vocabPack, VocabPack t1) {
                if (vocabPack.isDownloaded() && !t1.isDownloaded()) {
                    return -1;
                }
                if (!vocabPack.isDownloaded() && t1.isDownloaded()) {
                    return 1;
                }
                return vocabPack.getDisplayName().compareToIgnoreCase(t1.getDisplayName());
            }
        });
        if (packAdapter != null) {
            packAdapter.notifyDataSetChanged();
        }
        // Cleared after the sort and notify, so the next snapshot or load can mark and sort again.
        sortInProgress = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removes the same listener instance that onCreate attached, so snapshots stop arriving
        // after destruction.
        if (downloadedListener != null && WordLoader.getDownloadedInfoRef() != null) {
            WordLoader.getDownloadedInfoRef().removeEventListener(downloadedListener);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adContainer = view.findViewById(R.id.ad_container);

        view.findViewById(R.id.ab_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        RecyclerView pack_list = view.findViewById(R.id.app_packs_list);
        // Item animations are off for this grid.
        pack_list.setItemAnimator(null);
        // The column count is fixed when the view is created from the screen width.
        pack_list.setLayoutManager(new GridLayoutManager(getContext(), calculateColumnCount()));
        // The adapter receives the same packs list that onDataLoaded and markDownloadedAndSort change
        // in place.
        packAdapter = new VocabPackListAdapter(packs, false, true, new VocabPackListAdapter.VocabPackActionListener() {
            @Override
            public void onPackClick(VocabPack pack) {
                // A pack with children opens its child list and returns before any VocabFolder is
                // built.
                if (pack.hasChildrens()) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left,
                            R.anim.exit_to_right);
                    transaction.add(R.id.container_all,
                            VocabPackChildFragment.newInstance(pack), "ListVocabularyPreviewFragment");
                    transaction.addToBackStack(null);
                    transaction.commit();
                    return;
                }

                // The VocabFolder carries the pack's id as its key, along with its name and the
                // teacher and downloaded flags.
                VocabFolder itemPack = new VocabFolder();
                itemPack.setKey(pack.getId());
                itemPack.setName(pack.getDisplayName());
                itemPack.setBelongTeacher(pack.isBelongTeacher());
                itemPack.setDownloaded(pack.isDownloaded());
                // Downloaded packs open VocabularyFragment and others open VocabularyListFragment;
                // all three paths add to container_all with the same tag and a back-stack entry.
                if (pack.isDownloaded()) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left,
                            R.anim.exit_to_right);
                    transaction.add(R.id.container_all,
                            VocabularyFragment.newInstance(itemPack), "ListVocabularyPreviewFragment");
                    transaction.addToBackStack(null);
                    transaction.commit();
                } else {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left,
                            R.anim.exit_to_right);
                    transaction.add(R.id.container_all,
                            VocabularyListFragment.newInstance(itemPack), "ListVocabularyPreviewFragment");
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }

            @Override
            public void onDeleteClick(VocabPack pack, boolean parent) {

            }
        });
        EditText edt_search = view.findViewById(R.id.edt_search);
        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (packAdapter != null) {
                    // Each change passes the full current text to the adapter's filter.
                    packAdapter.getFilter().filter(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        pack_list.setAdapter(packAdapter);
        // Called after adContainer is assigned so the banner has somewhere to go.
        reload();
    }
}
