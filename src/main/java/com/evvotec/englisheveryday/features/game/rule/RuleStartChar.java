/*
 * A rule that fixes the starting text for every word instead of deriving it from the previous
 * word. startChar is set once, stored lowercase, and returned by getRequiredChar in place of the
 * inherited requiredChar. setPreviousWord is a no-op and startChar has no setter, so the
 * requirement stays constant. Parcel order after the base fields is limit then startChar.
 */
package com.evvotec.englisheveryday.features.game.rule;

import android.os.Parcel;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;

import java.util.ArrayList;
import java.util.List;

public class RuleStartChar extends BaseRuleGame {
    public static final Creator<RuleStartChar> CREATOR = new Creator<RuleStartChar>() {
        @Override
        public RuleStartChar createFromParcel(Parcel in) {
            return new RuleStartChar(in);
        }

        @Override
        public RuleStartChar[] newArray(int size) {
            return new RuleStartChar[size];
        }
    };
    private int limit;
    private String startChar;

    protected RuleStartChar(Parcel in) {
        super(in);
        limit = in.readInt();
        startChar = in.readString();
    }

    public RuleStartChar(String name, int points, String startChar, int limit) {
        super(name, points);

        this.limit = limit;
        // A null argument throws NullPointerException. A multi-letter value works as a prefix,
        // because validate uses startsWith.
        this.startChar = startChar.toLowerCase();
    }

    @Override
    public String validate(String word) {
        // Example: startChar "b" accepts "Ball" because both sides are lowercased, and rejects
        // "apple" with a message showing "B".
        if (!word.toLowerCase().startsWith(startChar.toLowerCase())) {
            return String.format(App.getContext().getString(R.string.valid_rule_start_with), startChar.toUpperCase());
        }
        return "";
    }

    @Override
    public String getRequiredChar() {
        return startChar;
    }

    @Override
    public int getMaxLength() {
        return 0;
    }

    @Override
    public String getDescription() {
        // The upper-cased start text goes first and limit second in the localized string.
        return String.format(App.getContext().getString(R.string.rule_start_with), startChar.toUpperCase(), limit);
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
        return R.drawable.ic_rule_start_with;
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
        dest.writeString(startChar);
    }
}
