/*
 * Shows the paragraphs of one Exercise in a vertical list under the exercise title and opens a
 * practice screen for the paragraph the user taps. The Exercise arrives under the "extra_data"
 * argument set by newInstance and is saved back under the same key, so onCreate can read it again
 * after recreation. onCreate creates an empty list, and each onViewCreated refills it from the
 * exercise before building a new ParagraphAdapter around it. A tap adds a
 * PracticeShadowingFragment on top of this one in the activity's back stack, so Back returns here.
 */
package com.evvotec.englisheveryday.features.exercise.shadowing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.base.BaseFragment;
import com.evvotec.englisheveryday.entities.exercise.Exercise;
import com.evvotec.englisheveryday.entities.exercise.ParagraphShadowing;
import com.evvotec.englisheveryday.widgets.RecyclerViewHeader;
import com.evvotec.englisheveryday.widgets.SpacingItemDecoration;
import com.evvotec.englisheveryday.widgets.WrapContentLinearLayoutManager;

import java.util.ArrayList;

public class ParagraphShadowingFragment extends BaseFragment {

    /**
     * Implemented here and passed to ParagraphAdapter, which calls it for both the row and the
     * play button.
     */
    public interface OnParagraphClickListener {
        void onParagraphClick(ParagraphShadowing paragraphShadowing);
    }
    private RecyclerView recyclerView;
    private ParagraphAdapter adapter;
    /**
     * Created once per fragment instance in onCreate and refilled on every view creation; the
     * adapter reads this same object.
     */
    private ArrayList<ParagraphShadowing> paragraphs;

    private Exercise exercise;

		private TextView titleView;

    /**
     * Putting the exercise in the arguments lets the system rebuild the fragment with its
     * no-argument constructor and still find the data.
     */
    public static ParagraphShadowingFragment newInstance(Exercise exercise) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_data", exercise);
        ParagraphShadowingFragment fragment = new ParagraphShadowingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state takes priority over the arguments, and both use the same key; if neither
        // holds it, exercise stays null and onViewCreated cannot run.
        if (savedInstanceState != null) {
            this.exercise = savedInstanceState.getParcelable("extra_data");
        } else if (getArguments() != null) {
            this.exercise = getArguments().getParcelable("extra_data");
        }
        super.onCreate(savedInstanceState);

        paragraphs = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exercise_shadowing, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that onCreate reads, so a recreated fragment gets back the exercise it
        // was showing.
        outState.putParcelable("extra_data", exercise);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView = view.findViewById(R.id.title);
        // Clearing first keeps a recreated view, such as after returning from the back stack, from
        // listing every paragraph twice; getParagraphShadowing must not return null, since addAll
        // rejects it.
        paragraphs.clear();
        paragraphs.addAll(exercise.getParagraphShadowing());
        adapter = new ParagraphAdapter(paragraphs, new OnParagraphClickListener() {
            @Override
            public void onParagraphClick(ParagraphShadowing paragraphShadowing) {
                // add rather than replace keeps this list alive beneath the practice screen, and
                // addToBackStack(null) lets Back pop it. The four animations are enter, exit,
                // pop-enter and pop-exit.
                FragmentTransaction fm = getActivity().getSupportFragmentManager().beginTransaction();
                fm.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                // The new fragment goes into the activity's container_all, not into this
                // fragment's layout, under the tag "PracticeShadowingFragment".
                fm.add(R.id.container_all, PracticeShadowingFragment.newInstance(paragraphShadowing), "PracticeShadowingFragment");
                fm.addToBackStack(null);
                fm.commit();
            }
        });

        recyclerView = view.findViewById(R.id.content_layout);
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Row spacing comes from a dimension resource converted to whole pixels, so the gap scales
        // with screen density.
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.list_divider_height);
        SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(spacingInPixels);
        recyclerView.addItemDecoration(spacingItemDecoration);
        recyclerView.setLayoutManager(layoutManager);

        RecyclerViewHeader header = view.findViewById(R.id.header);
        // Attaches the layout's header view to the list; the second argument is passed as null.
        header.attachTo(recyclerView, null);
        recyclerView.setAdapter(adapter);
        // Exercise must be non-null here too; the title comes from getRawTitle.
        titleView.setText(exercise.getRawTitle());
    }
}
