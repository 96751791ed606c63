/*
 * A rule defined by its own per-turn time limit. It stores that limit in the inherited timeLimit
 * and is the only rule here that writes it to the parcel, so it survives restoration. Its limit
 * and description use a fixed 50 regardless of the constructor arguments. Validation checks only
 * the start character, and setPreviousWord is a no-op.
 */
package com.evvotec.englisheveryday.features.game.rule;

import android.os.Parcel;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;

import java.util.ArrayList;
import java.util.List;

public class RuleLessTimeOut extends BaseRuleGame {
    public static final Creator<RuleLessTimeOut> CREATOR = new Creator<RuleLessTimeOut>() {
        @Override
        public RuleLessTimeOut createFromParcel(Parcel in) {
            return new RuleLessTimeOut(in);
        }

        @Override
        public RuleLessTimeOut[] newArray(int size) {
            return new RuleLessTimeOut[size];
        }
    };

    /**
     * Name and points are parcelled by the base class, and timeLimit is parcelled after them.
     */
    protected RuleLessTimeOut(Parcel in) {
        super(in);
        // Replaces the default of 20 from the field initializer, which has already run by this
        // point.
        timeLimit = in.readInt();
    }

    public RuleLessTimeOut(String name, int points, int timeLimit) {
        super(name, points);
        // Replaces the inherited default of 20.
        this.timeLimit = timeLimit;
    }

    @Override
    public String validate(String word) {
        // word must be non-null. While requiredChar is empty, every word passes.
        if (!word.toLowerCase().startsWith(requiredChar.toLowerCase())) {
            return String.format(App.getContext().getString(R.string.valid_rule_start_with), requiredChar.toUpperCase());
        }
        return "";
    }

    @Override
    public String getRequiredChar() {
        return requiredChar;
    }

    @Override
    public int getMaxLength() {
        return 0;
    }

    @Override
    public String getDescription() {
        // The format receives the constant 50, not timeLimit.
        return String.format(App.getContext().getString(R.string.rule_less_time), 50);
    }

    @Override
    public int getLimit() {
        return 50;
    }

    @Override
    public void setPreviousWord(String previousWord) {
    }

    @Override
    public String getEndingText() {
        return "";
    }

    @Override
    public List<String> getBannedWords() {
        return new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_rule_lesstime;
    }

    @Override
    public int getMinLength() {
        return 0;
    }

    @Override
    public int getTimeLimit() {
        return timeLimit;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base fields, the same position the parcel constructor reads it from.
        dest.writeInt(timeLimit);
    }
}
