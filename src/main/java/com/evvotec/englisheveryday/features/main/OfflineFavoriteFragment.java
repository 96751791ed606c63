/*
 * Hub screen that runs in either favourites or offline mode, chosen by a flag in its arguments. In
 * offline mode only the news and podcast buttons are visible; favourites mode also shows the blog,
 * video and writer status buttons. Every content button first checks sign-in. Without it, the user
 * gets a hint and the sign-in screen starts with request code 100, which onActivityResult handles.
 * With it, the chosen list fragment is added on top of the main container with slide animations
 * and a back stack entry, so back returns here.
 */
package com.evvotec.englisheveryday.features.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.base.BaseFragment;
import com.evvotec.englisheveryday.features.bookmark.BookmarkFragment;
import com.evvotec.englisheveryday.features.offline.OfflineListFragment;
import com.evvotec.englisheveryday.features.video.favorite.FavoritesFragment;
import com.evvotec.englisheveryday.features.writer.WriterStatusFragment;
import com.evvotec.englisheveryday.widgets.DebouncedClickListener;

public class OfflineFavoriteFragment extends BaseFragment {
    private boolean isFavorite;

    /**
     * Stores the mode under the extra_is_fav key so that onCreate can read it back, including
     * after the system recreates the fragment.
     */
    public static OfflineFavoriteFragment newInstance(boolean isFavorite) {
        Bundle args = new Bundle();
        args.putBoolean("extra_is_fav", isFavorite);
        OfflineFavoriteFragment fragment = new OfflineFavoriteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the sign-in request started from the buttons below
        if (requestCode == 100) {
            // Only a successful sign-in is acknowledged; a cancelled one shows nothing, and the
            // requested screen is not opened automatically, so the user taps the button again.
            if (resultCode == Activity.RESULT_OK) {
                es.dmoral.toasty.Toasty.success(App.getAppContext(), R.string.sign_in_done, Toast.LENGTH_SHORT, true).show();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The flag is read from the arguments, which are kept on recreation. If there is no bundle at all,
        // isFavorite stays false, which means offline mode.
        Bundle args = getArguments();
        if (args != null) {
            isFavorite = args.getBoolean("extra_is_fav");
        }
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_offline_and_favorite, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView titleText = (TextView) view.findViewById(R.id.toolbar_title);
        // isFavorite is already filled here because onCreate runs before onViewCreated.
        titleText.setText(isFavorite ? R.string.favorites : R.string.offline);
        view.findViewById(R.id.back).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                getActivity().onBackPressed();
            }
        });

        View btnBlog = view.findViewById(R.id.btn_blog);
        View btnWriterStatus = view.findViewById(R.id.btn_writer_status);
        // INVISIBLE rather than GONE keeps the hidden buttons' space in the layout, so the
        // remaining buttons stay in place in both modes.
        btnBlog.setVisibility(isFavorite ? View.VISIBLE : View.INVISIBLE);
        view.findViewById(R.id.btn_video).setVisibility(isFavorite ? View.VISIBLE : View.INVISIBLE);
        btnWriterStatus.setVisibility(isFavorite ? View.VISIBLE : View.INVISIBLE);

        btnBlog.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The same sign-in gate as the other buttons: a long toast explains why, then the
                // sign-in intent from AuthHelper is launched with request code 100.
                if (!AuthHelper.isSignedIn()) {
                    es.dmoral.toasty.Toasty.info(getContext(), R.string.sign_in_to_view, Toast.LENGTH_LONG, true).show();
                    startActivityForResult(AuthHelper.buildSignInIntent(), 100);
                } else {
                    // The transaction only starts while the fragment is resumed, so a tap handled
                    // after onPause does nothing instead of committing after the state is saved,
                    // which commit() rejects with an exception.
                    if (isResumed()) {
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                        Fragment fragment = new FavoriteBlogFragment();
                        // add keeps this screen underneath instead of replacing it, and
                        // addToBackStack lets back pop the new one; the four animations cover
                        // enter and exit for both push and pop.
                        transaction.add(R.id.container_all, fragment, "FavoriteBlogFragment");
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                }
            }
        });

        btnWriterStatus.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Writer status is only visible in favourites mode and opens after the same
                // sign-in gate.
                if (!AuthHelper.isSignedIn()) {
                    es.dmoral.toasty.Toasty.info(getContext(), R.string.sign_in_to_view, Toast.LENGTH_LONG, true).show();
                    startActivityForResult(AuthHelper.buildSignInIntent(), 100);
                } else {
                    if (isResumed()) {
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                        Fragment fragment = new WriterStatusFragment();
                        transaction.add(R.id.container_all, fragment, "AllFavoriteWriterStatusFragment");
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                }
            }
        });

        view.findViewById(R.id.btn_news).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (!AuthHelper.isSignedIn()) {
                    es.dmoral.toasty.Toasty.info(getContext(), R.string.sign_in_to_view, Toast.LENGTH_LONG, true).show();
                    startActivityForResult(AuthHelper.buildSignInIntent(), 100);
                } else {
                    if (isResumed()) {
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);

                        // The mode picks the list type: bookmarks in favourites mode and the
                        // offline list otherwise. This button passes false, while the podcasts
                        // button passes true to the same factories.
                        Fragment fragment = isFavorite ? BookmarkFragment.newInstance(false) : OfflineListFragment.newInstance(false);
                        transaction.add(R.id.container_all, fragment, "FavoriteNewsPodcastFragment");
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                }

            }
        });
        view.findViewById(R.id.btn_podcasts).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (!AuthHelper.isSignedIn()) {
                    es.dmoral.toasty.Toasty.info(getContext(), R.string.sign_in_to_view, Toast.LENGTH_LONG, true).show();
                    startActivityForResult(AuthHelper.buildSignInIntent(), 100);
                } else {
                    if (isResumed()) {
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);

                        Fragment fragment = isFavorite ? BookmarkFragment.newInstance(true) : OfflineListFragment.newInstance(true);
                        // Uses the same tag as the news button; only the flag passed to
                        // newInstance differs between the two.
                        transaction.add(R.id.container_all, fragment, "FavoriteNewsPodcastFragment");
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                }
            }
        });

        view.findViewById(R.id.btn_video).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Only reachable in favourites mode, because an invisible button receives no
                // clicks, so this always opens the favourite videos list.
                if (!AuthHelper.isSignedIn()) {
                    es.dmoral.toasty.Toasty.info(getContext(), R.string.sign_in_to_view, Toast.LENGTH_LONG, true).show();
                    startActivityForResult(AuthHelper.buildSignInIntent(), 100);
                } else {
                    if (isResumed()) {
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                        Fragment listFavoriteFragment = new FavoritesFragment();
                        transaction.add(R.id.container_all, listFavoriteFragment, "ListFavVideoFragment");
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                }
            }
        });
    }
}
