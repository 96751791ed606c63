package com.evvotec.englisheveryday.features.game.rule;

import android.os.Parcelable;

import java.util.List;

/**
 * Rules are Parcelable. An implementation must read its fields back in the same order
 * writeToParcel wrote them.
 */
public interface IBaseRuleGame extends Parcelable {

    /**
     * Validate user input word with current rule
     *
     * @param word Word input
     * @return a error message or empty when word is valid
     */
    String validate(String word);

    /**
     * @return the first char of the next word
     */
    String getRequiredChar();

    /**
     * @return max length of the next word
     */
    int getMaxLength();

    /**
     * @return description of current rule
     */
    String getDescription();

    /**
     * @return limit value of the game.
     */
    int getLimit();

    /**
     * Update previous word to find the required first char
     *
     * @param previousWord Last word user input
     */
    void setPreviousWord(String previousWord);

    /**
     * @return the forbidden word ending, or empty when the rule has none
     */
    String getEndingText();

    /**
     * Display name of the rule. BaseRuleGame parcels it.
     */
    String getName();

    int getPoints();

    /**
     * @return List word banned for the game
     */
    List<String> getBannedWords();

    /**
     * Icon for rule show on UI
     */
    int getIconRes();

    /**
     * Min of word length
     */
    int getMinLength();

    /**
     * Time to complete turn
     */
    int getTimeLimit();
}
