/*
 * Runs the onboarding settings flow as a ViewPager of child pages: native language, then level and
 * goal unless remote config asks for topics only, then topics. Each child page reports picks
 * through the MainFragmentListener callbacks, which write into one shared UserSetting and enable
 * the continue or done button. Continue logs an analytics event and moves forward a page. Done
 * saves the setting locally, shows a waiting dialog and sends it with UpdateUserSettingTask, whose
 * success or error callback closes the dialog and leaves the screen if the fragment is still
 * resumed. The host calls handleBackPress to step back through the pages.
 */
package com.evvotec.englisheveryday.features.main;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.RemoteConfigManager;
import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.DialogHelper;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.base.BaseFragment;
import com.evvotec.englisheveryday.data.DataChangeListener;
import com.evvotec.englisheveryday.data.ErrorListener;
import com.evvotec.englisheveryday.entities.UserSetting;
import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.features.main.account.requests.UpdateUserSettingTask;

import java.util.ArrayList;
import java.util.List;

public class SettingUserFragment extends BaseFragment implements MainFragmentListener {
    private TextView continueButton;
    private View backButton;
    private TextView doneButton;
    private ViewPager viewPager;
    /**
     * Index of the visible page, kept in step by onPageSelected; continue, back and
     * handleBackPress all move relative to it.
     */
    private int currentPage = 0;
    private ProgressBar progressBar;
    private UserSetting userSetting;
    /**
     * Followed topic names in follow order; this same list is handed to userSetting on every
     * follow and unfollow.
     */
    private List<String> topics;
    private UpdateUserSettingTask presenter;
    private SettingPagerAdapter pagerAdapter;
    /**
     * Set once done is tapped; from then on handleBackPress reports every back press as handled.
     */
    private boolean finished;

    /**
     * getItem returns the stored instance, so these instanceof checks match the page type at that
     * index. Only the native language page hides back, and every page except topics enables
     * continue only when its own field in userSetting is non-empty.
     */
    private void updatePageState(int position) {
        if (pagerAdapter == null) return;
        if (pagerAdapter.getItem(position) instanceof NativeLanguageFragment) {
            backButton.setVisibility(View.INVISIBLE);
            NativeLanguageFragment f = (NativeLanguageFragment) pagerAdapter.getItem(position);
            setContinueEnabled(userSetting.getNativeLanguage());
        } else if (pagerAdapter.getItem(position) instanceof GoalSelectFragment) {
            backButton.setVisibility(View.VISIBLE);
            GoalSelectFragment f = (GoalSelectFragment) pagerAdapter.getItem(position);
            setContinueEnabled(userSetting.getGoal());
        } else if (pagerAdapter.getItem(position) instanceof LevelFragment) {
            backButton.setVisibility(View.VISIBLE);
            LevelFragment f = (LevelFragment) pagerAdapter.getItem(position);
            setContinueEnabled(userSetting.getLevel());
        } else if (pagerAdapter.getItem(position) instanceof TopicSelectFragment) {
            backButton.setVisibility(View.VISIBLE);
            TopicSelectFragment f = (TopicSelectFragment) pagerAdapter.getItem(position);
            updateDoneButton();
        }
    }

    private void setContinueEnabled(String value) {
        if (continueButton == null) return;
        // TextUtils.isEmpty treats null and an empty string alike, so an unpicked choice keeps
        // continue disabled.
        if (TextUtils.isEmpty(value)) {
            continueButton.setEnabled(false);
        } else {
            continueButton.setEnabled(true);
        }
    }

    private void updateDoneButton() {
        if (doneButton == null) return;
        if (userSetting != null) {
            // Done needs a native language and at least one topic; level and goal are not checked,
            // so the topics-only flow can finish without them. With a null userSetting the button
            // is left as it was.
            if (TextUtils.isEmpty(userSetting.getNativeLanguage())
                || userSetting.getTopics() == null
                || userSetting.getTopics().size() < 1) {
                doneButton.setEnabled(false);
            } else {
                doneButton.setEnabled(true);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting_user, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backButton = view.findViewById(R.id.btn_back);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        // Choices are collected into a new UserSetting each time the view is created.
        userSetting = new UserSetting();
        topics = new ArrayList<>();

        doneButton = (TextView) view.findViewById(R.id.btn_done);
        continueButton = (TextView) view.findViewById(R.id.btn_continue);
        TextView recommend = (TextView) view.findViewById(R.id.setting_recommend);
        pagerAdapter = new SettingPagerAdapter(getChildFragmentManager());
        NativeLanguageFragment nativeLanguageFragment = new NativeLanguageFragment();
        pagerAdapter.addFragment(nativeLanguageFragment, "");

        // With topics-only on, the pager has two pages (language, topics); otherwise it has four,
        // shown in the order they are added.
        if (!RemoteConfigManager.getInstance().isShowOnlyTopicSetting()) {
            LevelFragment levelFragment = new LevelFragment();
            pagerAdapter.addFragment(levelFragment, "");

            GoalSelectFragment goalSelectFragment = new GoalSelectFragment();
            pagerAdapter.addFragment(goalSelectFragment, "");
        }

        TopicSelectFragment topicSelectFragment = new TopicSelectFragment();
        pagerAdapter.addFragment(topicSelectFragment, "");

        viewPager.setAdapter(pagerAdapter);

        // The limit equals the page count, so no page is torn down while the user moves back and
        // forth.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // Progress counts pages from 1: with four pages, index 1 shows 2 of 4.
                progressBar.setProgress(position + 1);
                // Only the last page shows done; every earlier page shows continue instead.
                if (currentPage < pagerAdapter.getCount() - 1) {
                    doneButton.setVisibility(View.GONE);
                    continueButton.setVisibility(View.VISIBLE);
                } else {
                    doneButton.setVisibility(View.VISIBLE);
                    continueButton.setVisibility(View.GONE);
                }

                updatePageState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        progressBar.setIndeterminate(false);
        // Max equals the page count, so the bar is full on the last page; it starts at 1 for the
        // first page.
        progressBar.setMax(pagerAdapter.getCount());
        progressBar.setProgress(1);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event name depends on the current page type; an unmatched page leaves it
                // empty, and nothing is logged.
                String event = "";
                if (pagerAdapter.getItem(currentPage) instanceof NativeLanguageFragment) {
                    event = "onboarding_setting_language_done";
                } else if (pagerAdapter.getItem(currentPage) instanceof GoalSelectFragment) {
                    event = "onboarding_setting_goal_done";
                } else if (pagerAdapter.getItem(currentPage) instanceof LevelFragment) {
                    event = "onboarding_setting_level_done";
                } else if (pagerAdapter.getItem(currentPage) instanceof TopicSelectFragment) {
                    event = "onboarding_setting_topic_done";
                }
                if (!event.isEmpty()) {
                    EventTracker.logEvent(event);
                }

                if (currentPage < pagerAdapter.getCount() - 1) {
                    viewPager.setCurrentItem(currentPage + 1, true);
                }
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marked before the request starts, so a back press during the save is swallowed
                // by handleBackPress.
                finished = true;
                if (userSetting != null) {
                    // The setting is stored locally before the network update, so it remains
                    // stored whatever the update returns.
                    AppPreferences.getInstance().setUserSetting(userSetting);
                    DialogHelper.showDefaultWaitingDialog(getContext());
                    // presenter is assigned further down this method, which runs before any click
                    // can arrive.
                    presenter.updateSettings(userSetting);
                } else {
                    getActivity().onBackPressed();
                }

                EventTracker.logEvent("onboarding_setting_topic_done");
            }
        });

        presenter = new UpdateUserSettingTask(RetrofitClient.getDefaultApi());
        presenter.addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                DialogHelper.dismissWaitingDialog();
                // Only success marks the setting as sent; both outcomes close the dialog.
                AppPreferences.getInstance().markUpdateUserSetting();
                // A resumed fragment is attached, so getActivity is non-null here.
                if (isResumed()) {
                    getActivity().onBackPressed();
                }
            }
        });
        presenter.addErrorListener(new ErrorListener() {
            @Override
            public void onError(AppException error) {
                DialogHelper.dismissWaitingDialog();
                if (isResumed()) {
                    getActivity().onBackPressed();
                }
            }
        });
        View skipButton = view.findViewById(R.id.btn_skip);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without sending userSetting; only the native language was already written
                // to preferences.
                getActivity().onBackPressed();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPage > 0) {
                    viewPager.setCurrentItem(currentPage - 1, true);
                }
            }
        });
    }

    @Override
    public void onLevelSelected(String level) {
        if (userSetting != null) {
            userSetting.setLevel(level);
        }
        setContinueEnabled(level);
    }

    @Override
    public void onNativeLanguageSelected(String nativeLanguage) {
        if (userSetting != null) {
            userSetting.setNativeLanguage(nativeLanguage);
        }
        // Written to preferences right away, whether or not done is tapped later.
        AppPreferences.getInstance().setManualPrimaryLanguage(nativeLanguage);
        setContinueEnabled(nativeLanguage);
        if (pagerAdapter != null && pagerAdapter.getItem(0) instanceof NativeLanguageFragment) {
            NativeLanguageFragment f = (NativeLanguageFragment) pagerAdapter.getItem(0);
        }
    }

    /**
     * Returns true once done was tapped; otherwise it steps back a page when not on the first one
     * and returns false, even after stepping back.
     */
    public boolean handleBackPress() {
        if (finished) return true;
        if (currentPage > 0) {
            viewPager.setCurrentItem(currentPage - 1, true);
        }
        return false;
    }

    @Override
    public void onTopicUnfollowed(String topicName) {
        // List.remove(Object) drops only the first matching name, and a name that is not in the
        // list is ignored.
        topics.remove(topicName);
        if (userSetting != null) {
            userSetting.setTopics(topics);
        }
        updateDoneButton();
    }

    @Override
    public void onGoalSelected(String goalKey) {
        if (userSetting != null) {
            userSetting.setGoal(goalKey);
        }
        setContinueEnabled(goalKey);
    }

    @Override
    public void onTopicFollowed(String topicName) {
        // No duplicate check: following the same name twice stores it twice.
        topics.add(topicName);
        if (userSetting != null) {
            userSetting.setTopics(topics);
        }
        updateDoneButton();
    }

    /**
     * Keeps the page fragments it was given in a list, so getItem returns the same instances
     * rather than new ones; titles sit in a parallel list.
     */
    private class SettingPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public SettingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fm, String title) {
            fragments.add(fm);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Parcelable saveState() {
            // Drop the saved fragment states so they are not restored with the pager
            Bundle bundle = (Bundle) super.saveState();
            if (bundle != null){
                // Only the fragment-state array is cleared; the rest of the bundle from super is
                // kept.
                bundle.putParcelableArray("states", null);
            }
            return bundle;
        }
    }
}
