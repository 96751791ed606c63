/*
 * A rule requiring every word to end with a fixed ending, stored lowercase, plus a numeric limit
 * shown in its description. It does not use the start-character mechanism: getRequiredChar returns
 * empty and setPreviousWord does nothing. Only name, points, limit and ending are parcelled, in
 * that order.
 */
package com.evvotec.englisheveryday.features.game.rule;

import android.os.Parcel;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;

import java.util.ArrayList;
import java.util.List;

public class RuleEndingWith extends BaseRuleGame {
    public static final Creator<RuleEndingWith> CREATOR = new Creator<RuleEndingWith>() {
        @Override
        public RuleEndingWith createFromParcel(Parcel in) {
            return new RuleEndingWith(in);
        }

        @Override
        public RuleEndingWith[] newArray(int size) {
            return new RuleEndingWith[size];
        }
    };
    private int limit;
    private String ending;

    /**
     * timeLimit is not parcelled, so a restored rule gets the field's default of 20.
     */
    protected RuleEndingWith(Parcel in) {
        super(in);
        limit = in.readInt();
        ending = in.readString();
    }

    public RuleEndingWith(String name, int points, String ending, int limit) {
        super(name, points);

        this.limit = limit;
        // A null ending throws NullPointerException at this call.
        this.ending = ending.toLowerCase();
    }

    @Override
    public String validate(String word) {
        // Both sides are lowercased. For example, ending "ing" accepts "Sing" and rejects "sign",
        // and an empty ending accepts every word.
        if (!word.toLowerCase().endsWith(ending.toLowerCase())) {
            return String.format(App.getContext().getString(R.string.valid_rule_end_with), ending.toUpperCase());
        }
        return "";
    }

    @Override
    public String getRequiredChar() {
        return "";
    }

    @Override
    public int getMaxLength() {
        return 0;
    }

    @Override
    public String getDescription() {
        return String.format(App.getContext().getString(R.string.rule_end_with), ending.toUpperCase(), limit);
    }

    @Override
    public int getLimit() {
        return limit;
    }

    @Override
    public void setPreviousWord(String previousWord) {
    }

    @Override
    public String getEndingText() {
        // Returns empty for this rule; its required ending is read through getEnding.
        return "";
    }

    @Override
    public List<String> getBannedWords() {
        return new ArrayList<>();
    }

    public String getEnding() {
        return ending;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_rule_end_with;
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
        dest.writeInt(limit);
        dest.writeString(ending);
    }
}
