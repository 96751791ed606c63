/*
 * Holds the state shared by the word-game rules: a name, points, a default time limit of 20, and
 * the lowercase character the next word must start with. Subclasses add their own checks and
 * append their own fields to the parcel after name and points.
 */
package com.evvotec.englisheveryday.features.game.rule;

import android.os.Parcel;
import android.text.TextUtils;

public abstract class BaseRuleGame implements IBaseRuleGame {

    protected String requiredChar = "";
    protected int timeLimit = 20;
    protected String name = "";
    protected int points = 0;

    protected BaseRuleGame(Parcel in) {
        name = in.readString();
        points = in.readInt();
    }

    public BaseRuleGame(String name, int points) {
        this.name = name;
        this.points = points;
    }

    @Override
    public void setPreviousWord(String previousWord) {
        if (TextUtils.isEmpty(previousWord)) {
            return;
        }
        // Example: "Apple" gives "e". Null or empty input leaves the previous requiredChar as it
        // was.
        requiredChar = String.valueOf(previousWord.toLowerCase().charAt(previousWord.length() - 1));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getPoints() {
        return points;
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(points);
    }
}
