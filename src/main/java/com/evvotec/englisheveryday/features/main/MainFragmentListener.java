/*
 * Callbacks the selection screens use to report topic follows, and goal, language and level
 * choices.
 */
package com.evvotec.englisheveryday.features.main;

public interface MainFragmentListener {
    void onTopicFollowed(String topicName);

    void onTopicUnfollowed(String topicName);

    void onGoalSelected(String goalId);

    void onNativeLanguageSelected(String code);

    void onLevelSelected(String level);
}
