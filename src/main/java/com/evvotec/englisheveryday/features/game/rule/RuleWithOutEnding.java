/*
 * A rule that forbids words ending with a given ending and also checks the inherited start
 * character. It is the only rule here that returns a non-empty getEndingText. The forbidden ending
 * is checked first and the start character second, so a word failing both gets only the ending
 * message. Parcel order after the base fields is limit then ending.
 */
package com.evvotec.englisheveryday.features.game.rule;

import android.os.Parcel;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;

import java.util.ArrayList;
import java.util.List;

public class RuleWithOutEnding extends BaseRuleGame {
    public static final Creator<RuleWithOutEnding> CREATOR = new Creator<RuleWithOutEnding>() {
        @Override
        public RuleWithOutEnding createFromParcel(Parcel in) {
            return new RuleWithOutEnding(in);
        }

        @Override
        public RuleWithOutEnding[] newArray(int size) {
            return new RuleWithOutEnding[size];
        }
    };
    private int limit;
    private String ending = "";

    protected RuleWithOutEnding(Parcel in) {
        super(in);
        limit = in.readInt();
        ending = in.readString();
    }

    public RuleWithOutEnding(String name, int points, String ending, int limit) {
        super(name, points);

        this.limit = limit;
        // Stored lowercase, so getEndingText returns lowercase. A null argument throws
        // NullPointerException.
        this.ending = ending.toLowerCase();
    }

    @Override
    public String validate(String word) {
        // Example: ending "ed" rejects "Played" and accepts "play". An empty ending rejects every
        // word, because endsWith("") is true.
        if (word.toLowerCase().endsWith(ending.toLowerCase())) {
            return String.format(App.getContext().getString(R.string.valid_rule_end_without), ending.toUpperCase());
        } else if (!word.toLowerCase().startsWith(requiredChar.toLowerCase())) {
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
        // limit goes before the ending here, so the localized string must expect that order.
        return String.format(App.getContext().getString(R.string.rule_end_without), limit, ending.toUpperCase());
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
        // Non-empty only in this rule, the one forbidding an ending.
        return ending;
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
        return R.drawable.ic_rule_without_end;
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
