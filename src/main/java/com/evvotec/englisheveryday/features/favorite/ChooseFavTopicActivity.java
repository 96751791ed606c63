/*
 * Lets the user pick favorite news topics from a chip cloud and saves the picks as the stored
 * favorite list. Topics come from the server response through the presenter's model, or from the
 * bundled offline_topics.json when no response is given or showError is called. Either way they
 * fill allTopics and add one chip each, in the same order, so a chip index is an allTopics index.
 * The chip listeners keep selectedTopics in sync, and the done button appears at three picks and
 * stores them. In mode 2 the saved favorites are preselected and the change is posted through
 * EventBus.
 */
package com.evvotec.englisheveryday.features.favorite;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.adroitandroid.chipcloud.ChipCloud;
import com.adroitandroid.chipcloud.ChipListener;
import com.adroitandroid.chipcloud.FlowLayout;
import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.DialogHelper;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.entities.Topic;
import com.evvotec.englisheveryday.entities.recommend.TopicListResponse;
import com.evvotec.englisheveryday.events.ForceUpdateEvent;
import com.evvotec.englisheveryday.events.TopicChangedEvent;
import com.evvotec.englisheveryday.features.favorite.model.FavoriteTopicsModel;
import com.evvotec.englisheveryday.fragments.ModelPresenter;
import com.evvotec.englisheveryday.fragments.RefreshBaseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseFavTopicActivity extends RefreshBaseActivity<FavoriteTopicsModel> {
    private ChipCloud topicCloud;
    private ImageButton doneButton;
    private ImageButton backButton;

    /**
     * Topics in chip order: index i is the topic of chip i, which both chip listeners and
     * restoreSelectedChips rely on.
     */
    private List<Topic> allTopics;
    /**
     * Topics currently picked, in pick order; the done button stores this list and mode 2 posts
     * its first entry.
     */
    private List<Topic> selectedTopics;
    /**
     * Saved favorites, loaded only in mode 2 and used just to preselect chips.
     */
    private List<Topic> favoriteTopics;

    // 1: initial selection, back is blocked; 2: editing the saved topics
    private int mode = 1;

    /**
     * Three picks are needed: with two the button is hidden, a third shows it, and removing one
     * hides it again.
     */
    private void updateDoneButton() {
        if (selectedTopics.size() >= 3) {
            doneButton.setVisibility(View.VISIBLE);
        } else {
            doneButton.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing in mode 1, or until the cloud exists and both topic lists are loaded and
     * non-empty.
     */
    private void restoreSelectedChips() {
        if (mode == 1) {
            return;
        }
        if (topicCloud != null && allTopics != null && allTopics.size() != 0 &&
                favoriteTopics != null && favoriteTopics.size() != 0) {
            for (int i = 0; i < allTopics.size(); i++) {
                for (int j = 0; j < favoriteTopics.size(); j++) {
                    // Matching is by uniqueName rather than by Topic equality; chip i is selected
                    // because chips were added in allTopics order, and a favorite absent from
                    // allTopics selects nothing.
                    if (allTopics.get(i).getUniqueName().equals(favoriteTopics.get(j).getUniqueName())) {
                        topicCloud.setSelectedChip(i);
                    }
                }
            }
        }
    }

    /**
     * A saved state takes precedence over the intent, so the mode survives recreation; with no
     * saved state and no intent extra, mode is 1.
     */
    private void readMode(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mode = savedInstanceState.getInt("extra_mode");
        } else {
            mode = getIntent().getIntExtra("extra_mode", 1);
        }
    }

    /**
     * Handles a load error by building the topic list from the offline asset; only if that JSON
     * fails to parse does the base error handling run with the original message.
     */
    @Override
    public void showError(String error) {
        try {
            JSONArray jsonArray = new JSONArray(readOfflineTopics());
            allTopics = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String unique = jsonObject.getString("uniqueName");
                String displayName = jsonObject.getString("displayName");

                Topic topic = new Topic();
                topic.setDisplayName(displayName);
                topic.setUniqueName(unique);
                allTopics.add(topic);
                topicCloud.addChip(displayName);
            }
            // This path also calls showData, which the offline branch of onDataLoaded does not.
            restoreSelectedChips();
            showData();
        } catch (JSONException e) {
            super.showError(error);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_topic;
    }

    @Override
    public void onDataLoaded(FavoriteTopicsModel data) {
        super.onDataLoaded(data);
        // Without a server result the offline topics become allTopics and are added as chips.
        if (data == null || data.getResult2() == null) {
            try {
                JSONArray jsonArray = new JSONArray(readOfflineTopics());
                allTopics = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String displayName = jsonObject.getString("displayName");
                    Topic topic = new Topic();
                    topic.setDisplayName(displayName);
                    topic.setUniqueName(jsonObject.getString("uniqueName"));
                    allTopics.add(topic);
                    topicCloud.addChip(displayName);
                }
                restoreSelectedChips();
            } catch (JSONException ignored) {
            }
            return;
        }
        TopicListResponse response = data.getResult2();
        // The response's list is used as given; its order becomes the chip order set just below.
        allTopics = response.getFavoriteTopics();
        for (Topic topic : allTopics) {
            topicCloud.addChip(topic.getDisplayName());
        }
        restoreSelectedChips();
    }

    @Override
    public ModelPresenter<FavoriteTopicsModel> createPresenter() {
        return new FavoriteTopicPresenter(this, this);
    }

    /**
     * Reads the whole asset into one buffer sized by available() and decodes it as UTF-8; returns
     * null if opening or reading throws IOException.
     */
    public String readOfflineTopics() {
        String json = null;
        try {
            InputStream is = getAssets().open("offline_topics.json");
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Any mode other than 1 falls through to the superclass handler.
     */
    @Override
    public void onBackPressed() {
        if (mode == 1) {
            return;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The mode is read before super.onCreate and before any view setup, since the branches
        // below depend on it.
        readMode(savedInstanceState);
        super.onCreate(savedInstanceState);
        topicCloud = findViewById(R.id.topic_data_view);
        doneButton = findViewById(R.id.btn_done);
        backButton = findViewById(R.id.btn_back);
        selectedTopics = new ArrayList<>();

        if (mode == 2) {
            favoriteTopics = AppPreferences.getInstance().getFavTopics();
            backButton.setVisibility(View.VISIBLE);
            // More than two saved favorites means at least three, the same threshold
            // updateDoneButton applies once chips change.
            if (favoriteTopics != null && favoriteTopics.size() > 2) {
                doneButton.setVisibility(View.VISIBLE);
            }
            TextView title = findViewById(R.id.title);
            title.setText(getString(R.string.select_topic));
        }
        // Leaving through this button finishes without storing the current picks.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Non-empty picks overwrite the stored favorites and mark that a selection was
                // made; with no picks nothing is stored and the screen just closes.
                if (selectedTopics!=null&&selectedTopics.size()>0){
                    AppPreferences.getInstance().markSelectedTopic();
                    AppPreferences.getInstance().setFavTopics(selectedTopics);
                }
                // Storing happens first, so the stored list already holds the new picks when the
                // event carrying the first pick is posted; mode 1 posts nothing.
                if (mode == 2 && !selectedTopics.isEmpty()) {
                    EventBus.getDefault().post(new TopicChangedEvent(selectedTopics.get(0)));
                }
                finish();
            }
        });
        // Chips start with no labels because topics arrive later and are appended with addChip;
        // MULTI mode lets several chips be selected together.
        ChipCloud.Configure configure = new ChipCloud.Configure();
        configure.chipCloud(topicCloud);
        configure.selectedColor(Color.parseColor("#3A5CA9"))
                .selectedFontColor(Color.parseColor("#ffffff"))
                .deselectedColor(Color.parseColor("#e1e1e1"))
                .deselectedFontColor(Color.parseColor("#333333"))
                .selectTransitionMS(500)
                .deselectTransitionMS(250)
                .labels(new String[]{})
                .mode(ChipCloud.Mode.MULTI)
                .allCaps(false)
                .gravity(FlowLayout.Gravity.STAGGERED)
                .textSize(getResources().getDimensionPixelSize(R.dimen.text_size_normal))
                .verticalSpacing(getResources().getDimensionPixelSize(R.dimen.list_divider_height))
                .minHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.list_divider_height))
                .chipListener(new ChipListener() {
                    @Override
                    public void chipSelected(int index) {
                        // The bounds check skips chip indices with no topic, as when allTopics is
                        // still null; the contains check keeps a topic from being added or logged
                        // twice.
                        if (allTopics != null && allTopics.size() > index) {
                            if (!selectedTopics.contains(allTopics.get(index))) {
                                EventTracker.logTopicFollowed(allTopics.get(index).getDisplayName());
                                selectedTopics.add(allTopics.get(index));
                            }
                        }
                        updateDoneButton();
                    }

                    @Override
                    public void chipDeselected(int index) {
                        // Removes one equal topic if present; the done button is recomputed either
                        // way.
                        if (allTopics != null && allTopics.size() > index) {
                            selectedTopics.remove(allTopics.get(index));
                        }
                        updateDoneButton();
                    }
                });
        configure.build();
    }

    @Override
    @Subscribe
    public void onForceUpdate(ForceUpdateEvent event) {
        DialogHelper.showForceUpdateDialog(this);
    }

    /**
     * Stores the mode so readMode can restore it after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("extra_mode", mode);
    }

    /**
     * The EventBus subscription lasts from onStart to onStop, so force-update events reach only a
     * started activity.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
