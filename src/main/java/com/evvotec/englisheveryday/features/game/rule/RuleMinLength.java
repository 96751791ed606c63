/*
 * A rule requiring words of at least minLength characters, with a separate limit count in the
 * description. validate checks length before the inherited start character, so a short word gets
 * the length message first. Parcel order after name and points is limit then minLength, while the
 * constructor takes minLength first.
 */
package com.evvotec.englisheveryday.features.game.rule;

import android.os.Parcel;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;

import java.util.ArrayList;
import java.util.List;

public class RuleMinLength extends BaseRuleGame {
    public static final Creator<RuleMinLength> CREATOR = new Creator<RuleMinLength>() {
        @Override
        public RuleMinLength createFromParcel(Parcel in) {
            return new RuleMinLength(in);
        }

        @Override
        public RuleMinLength[] newArray(int size) {
            return new RuleMinLength[size];
        }
    };
    private int limit;
    private int minLength;

    protected RuleMinLength(Parcel in) {
        super(in);
        limit = in.readInt();
        minLength = in.readInt();
    }

    /**
     * Argument order is minLength, then limit, the reverse of the parcel order.
     */
    public RuleMinLength(String name, int points, int minLength, int limit) {
        super(name, points);

        this.limit = limit;
        this.minLength = minLength;
    }

    @Override
    public String validate(String word) {
        // Example: with minLength 4, "cat" (3) is rejected and "cats" (4) passes. With minLength 0
        // or below, no word fails here.
        if (word.length() < minLength) {
            return String.format(App.getContext().getString(R.string.valid_rule_min_length), minLength);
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
        return String.format(App.getContext().getString(R.string.rule_min_length), minLength, limit);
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
        return R.drawable.ic_rule_min_lenght;
    }

    @Override
    public int getMinLength() {
        // The only rule here that returns a nonzero minimum; the others return 0.
        return minLength;
    }

    @Override
    public int getTimeLimit() {
        return timeLimit;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(limit);
        dest.writeInt(minLength);
    }
}
