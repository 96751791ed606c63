/*
 * A rule holding two counts, turnLimit and limit, which getDescription formats into the localized
 * turn-limit text. Word validation checks only the inherited start character, and setPreviousWord
 * is a no-op, so this class never derives that character from the last word. Parcel order after
 * the base fields is turnLimit, then limit.
 */
package com.evvotec.englisheveryday.features.game.rule;

import android.os.Parcel;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;

import java.util.ArrayList;
import java.util.List;

public class RuleFastest extends BaseRuleGame {
    public static final Creator<RuleFastest> CREATOR = new Creator<RuleFastest>() {
        @Override
        public RuleFastest createFromParcel(Parcel in) {
            return new RuleFastest(in);
        }

        @Override
        public RuleFastest[] newArray(int size) {
            return new RuleFastest[size];
        }
    };
    private int turnLimit = 0;
    private int limit = 0;

    /**
     * timeLimit is not parcelled, so after restoration it is the default of 20.
     */
    protected RuleFastest(Parcel in) {
        super(in);
        turnLimit = in.readInt();
        limit = in.readInt();
    }

    public RuleFastest(String name, int points, int turnLimit, int limit) {
        super(name, points);

        this.turnLimit = turnLimit;
        this.limit = limit;
    }

    @Override
    public String validate(String word) {
        // word must be non-null. While requiredChar is empty, every word passes and "" is
        // returned.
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
        // limit goes first and turnLimit second, the reverse of field and parcel order, so the
        // localized string must expect them that way.
        return String.format(App.getContext().getString(R.string.rule_limit_turn), limit, turnLimit);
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

    /**
     * Only this class exposes turnLimit; getLimit from the interface returns limit.
     */
    public int getTurnLimit() {
        return turnLimit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_rule_turn;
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
        dest.writeInt(turnLimit);
        dest.writeInt(limit);
    }
}
