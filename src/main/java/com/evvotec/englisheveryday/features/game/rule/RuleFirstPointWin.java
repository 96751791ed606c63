/*
 * A rule whose goal is a target score, which getLimit returns and the description shows. It is the
 * only rule here that keeps the base setPreviousWord, so each previous word sets requiredChar to
 * its lowercase last letter and validate requires the next word to start with it. It is also the
 * only one that parcels requiredChar, so a restored rule keeps the pending letter.
 */
package com.evvotec.englisheveryday.features.game.rule;

import android.os.Parcel;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;

import java.util.ArrayList;
import java.util.List;

public class RuleFirstPointWin extends BaseRuleGame {
    public static final Creator<RuleFirstPointWin> CREATOR = new Creator<RuleFirstPointWin>() {
        @Override
        public RuleFirstPointWin createFromParcel(Parcel in) {
            return new RuleFirstPointWin(in);
        }

        @Override
        public RuleFirstPointWin[] newArray(int size) {
            return new RuleFirstPointWin[size];
        }
    };
    private int target;

    protected RuleFirstPointWin(Parcel in) {
        super(in);
        target = in.readInt();
        // Read after target to match the order in writeToParcel.
        requiredChar = in.readString();
    }

    public RuleFirstPointWin(String name, int points, int target) {
        super(name, points);

        this.target = target;
    }

    @Override
    public String validate(String word) {
        // Example: after setPreviousWord("Tree"), requiredChar is "e", so "egg" passes and "apple"
        // gets the start-with message showing "E".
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
        return String.format(App.getContext().getString(R.string.rule_reach), target);
    }

    @Override
    public int getLimit() {
        // The target score serves as this rule's limit.
        return target;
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
        return R.drawable.ic_rule_first_point;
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
        dest.writeInt(target);
        dest.writeString(requiredChar);
    }
}
