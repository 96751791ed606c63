/*
 * Base fragment that carries two integers, a container id and a status-bar color, through creation
 * and state saving. They arrive in the arguments bundle, for example one set by withContainerId,
 * and onSaveInstanceState writes them back; on restore, saved state is preferred over the
 * arguments. Once the activity exists, it is asked to set up its toolbar, and each new view has
 * its toolbar looked up by id. When the view is torn down, the toolbar reference is dropped and a
 * stored positive color is reapplied to the status bar.
 */
package com.evvotec.englisheveryday.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.events.ForceUpdateEvent;
import com.evvotec.englisheveryday.analytics.DialogHelper;
import com.evvotec.englisheveryday.analytics.EventTracker;

import org.greenrobot.eventbus.Subscribe;

public class BaseFragment extends Fragment {

    /**
     * Stays -1 only until onCreate. After that, a key that was never stored reads as 0, and any
     * value of 0 or less makes getContainerId fall back to container_all.
     */
    protected int containerId = -1;
    protected int lastColor = -1;
    protected ToolbarHost host;
    protected Toolbar toolbar;

    public BaseFragment() {
        setArguments(new Bundle());
    }

    /**
     * Replaces the fragment's whole arguments bundle, including the empty one from the
     * constructor, so any arguments set earlier are lost.
     */
    public static Fragment withContainerId(int containerId, Fragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_container_id", containerId);
        fragment.setArguments(bundle);
        return fragment;
    }

    protected int getContainerId() {
        return containerId <= 0 ? R.id.container_all : containerId;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The hosting activity must implement ToolbarHost, or this cast throws ClassCastException.
        host = (ToolbarHost) getActivity();
        host.setupToolbar();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looked up only when unset; onDestroyView clears it, so a recreated view finds its own
        // toolbar.
        if (toolbar == null) {
            toolbar = view.findViewById(R.id.toolbar);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns no view; subclasses such as BaseMvpFragment supply the layout.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state wins over arguments, so values changed after creation survive recreation.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getArguments();
        if (bundle != null) {
            containerId = bundle.getInt("extra_container_id");
            lastColor = bundle.getInt("extra_last_color");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("extra_container_id", containerId);
        outState.putInt("extra_last_color", lastColor);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        toolbar = null;
        // Both -1 and the 0 read for a missing key skip the color change; only a stored positive
        // color is reapplied.
        if (lastColor > 0) {
            EventTracker.applyStatusBarColor(getActivity(), lastColor);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs only while a subclass keeps the fragment registered with EventBus, as
     * ReadingTabFragment does.
     */
    @Subscribe
    public void onForceUpdate(ForceUpdateEvent event) {
        DialogHelper.showForceUpdateDialog(getActivity());
    }
}
