/*
 * Shows vocabulary packs in a grid fed by an activity-scoped VocabPackViewModel, with a search box
 * that filters the adapter and a banner ad at the bottom unless the app is ad-free. onCreate
 * creates the pack list and gets the shared view model, and onViewCreated wraps that same list in
 * the adapter before it starts observing. Each LiveData emission then refills the list in place
 * and refreshes the grid. Tapping a pack stacks a child-pack list or a word list over the
 * container. onDestroy undoes the observer and EventBus registrations made earlier.
 */
package com.evvotec.englisheveryday.features.vocabulary;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.google.android.gms.ads.AdView;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.ads.BannerAdManager;
import com.evvotec.englisheveryday.base.BaseFragment;
import com.evvotec.englisheveryday.base.Reloadable;
import com.evvotec.englisheveryday.entities.VocabFolder;
import com.evvotec.englisheveryday.entities.VocabPack;
import com.evvotec.englisheveryday.features.vocabulary.adapter.VocabPackListAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SeeAllVocabPackFragment extends BaseFragment implements Reloadable {
    /**
     * Created once in onCreate and handed to the adapter, so it must be mutated in place, never
     * reassigned, for the adapter to see new data.
     */
    private List<VocabPack> packs;
    private VocabPackViewModel viewModel;
    private VocabPackListAdapter adapter;

    private FrameLayout adContainer;

    /**
     * Kept in a field so onDestroy can remove this exact observer instance.
     */
    private Observer<List<VocabPack>> packsObserver = new Observer<List<VocabPack>>() {
        @Override
        public void onChanged(List<VocabPack> packs) {
            SeeAllVocabPackFragment.this.updatePacks(packs);
        }
    };

    // cap nhat du lieu
    private void updatePacks(List<VocabPack> packs) {
        // Clears and refills the list the adapter already holds, so a full-data notify is enough
        // to redraw it.
        this.packs.clear();
        this.packs.addAll(packs);
        adapter.notifyDataSetChanged();
    }

    /**
     * Tính số item theo chiều ngang của RecyclerView
     */
    protected int calculateSpanCount() {
        // tinh so item theo chieu ngang
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // Width comes from the system metrics and density from the fragment's resources, and both
        // are converted to dp before dividing.
        float density = getResources().getDisplayMetrics().density;
        float horizontal_spacing = getResources().getDimension(R.dimen.margin_safe_base) / density;
        float widthDp = dm.widthPixels / density;
        // One column is the pack image size plus one base margin.
        float columnWidthDp = (getResources().getDimension(R.dimen.size_image_vocab_pack) / density) + horizontal_spacing;

        // The cast truncates. For example, at density 2.0 a 1080 px screen is 540 dp, and a 200 px
        // image plus a 32 px margin gives 116 dp, so 540 / 116 = 4.65 gives 4 columns. A column
        // wider than the screen gives 0.
        return (int) (widthDp / columnWidthDp);
    }

    @Override
    public void reload() {
        // Skips the ad when the app is ad-free or the fragment is leaving. The null check below
        // also skips it before onViewCreated has found the container.
        if (App.isAdFree() || isDetached() || isRemoving()) return;
        if (adContainer == null) return;
        if (App.isAdFree()) return;
        // The banner is requested with an empty ad unit string and appended to the container.
        AdView adView = BannerAdManager.getInstance().loadBannerAd(getActivity(), "");
        adContainer.addView(adView);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.packs = new ArrayList<>();
        // Scoped to the activity, so packs set by any other screen in the same activity through
        // setPacks show up here.
        viewModel = ViewModelProviders.of(requireActivity()).get(VocabPackViewModel.class);
        // Paired with the unregister in onDestroy, so the fragment receives EventBus events for
        // its whole lifetime, not just while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_see_all_vocab_pack, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The observer was registered with the activity as lifecycle owner, so it would otherwise
        // keep firing after this fragment is destroyed.
        viewModel.getPacks().removeObserver(packsObserver);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adContainer = view.findViewById(R.id.ad_container);
        view.findViewById(R.id.ab_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        RecyclerView listPacks = view.findViewById(R.id.app_packs_list);
        // With no item animator, filtering and refreshes swap the grid items without animation.
        listPacks.setItemAnimator(null);
        listPacks.setLayoutManager(new GridLayoutManager(getContext(), calculateSpanCount()));
        adapter = new VocabPackListAdapter(packs, false, false, new VocabPackListAdapter.VocabPackActionListener() {
            @Override
            public void onPackClick(VocabPack data) {
                // Packs with children open another pack list. Leaf packs open the word list for a
                // folder built from the pack's id, name and teacher flag.
                if (data.hasChildrens()) {
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.anim.enter_from_right,
                            R.anim.exit_to_left,
                            R.anim.enter_from_left,
                            R.anim.exit_to_right);
                    // add rather than replace keeps this grid underneath. With the back-stack
                    // entry, Back pops the new screen and plays the reverse animations.
                    ft.add(R.id.container_all, VocabPackChildFragment.newInstance(data), "ListVocabularyPreviewFragment");
                    ft.addToBackStack(null);
                    ft.commit();
                } else {
                    VocabFolder folder = new VocabFolder();
                    folder.setKey(data.getId());
                    folder.setName(data.getDisplayName());
                    folder.setBelongTeacher(data.isBelongTeacher());
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.anim.enter_from_right,
                            R.anim.exit_to_left,
                            R.anim.enter_from_left,
                            R.anim.exit_to_right);
                    ft.add(R.id.container_all, VocabularyListFragment.newInstance(folder), "ListVocabularyPreviewFragment");
                    ft.addToBackStack(null);
                    ft.commit();
                }
            }

            @Override
            public void onDeleteClick(VocabPack data, boolean isLearned) {

            }
        });

        EditText edtSearch = view.findViewById(R.id.edt_search);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (SeeAllVocabPackFragment.this.adapter != null) {
                    // Each keystroke filters with the whole current text, not just the change.
                    SeeAllVocabPackFragment.this.adapter.getFilter().filter(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The adapter is attached before observing because LiveData delivers any value it already
        // holds at once, and updatePacks needs the adapter to exist.
        listPacks.setAdapter(adapter);
        viewModel.getPacks().observe(requireActivity(), packsObserver);
        // Puts the banner in place once the ad container has been found.
        reload();
    }
}
