/*
 * A rule capping word length at maxLength, with a separate limit count shown in the description.
 * validate checks length before the inherited start character, so a word that is too long and
 * starts wrongly gets only the length message. Parcel order after the base fields is limit then
 * maxLength, the reverse of the constructor's argument order.
 */
package com.evvotec.englisheveryday.features.game.rule;

import android.os.Parcel;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;

import java.util.ArrayList;
import java.util.List;

public class RuleMaxLength extends BaseRuleGame {
    public static final Creator<RuleMaxLength> CREATOR = new Creator<RuleMaxLength>() {
        @Override
        public RuleMaxLength createFromParcel(Parcel in) {
            return new RuleMaxLength(in);
        }

        @Override
        public RuleMaxLength[] newArray(int size) {
            return new RuleMaxLength[size];
        }
    };
    private int limit;
    private int maxLength;

    protected RuleMaxLength(Parcel in) {
        super(in);
        limit = in.readInt();
        maxLength = in.readInt();
    }

    /**
     * maxLength comes before limit here, while the parcel stores limit first.
     */
    public RuleMaxLength(String name, int points, int maxLength, int limit) {
        super(name, points);

        this.limit = limit;
        this.maxLength = maxLength;
    }

    @Override
    public String validate(String word) {
        // Example: with maxLength 5, "house" (5 chars) passes this check and "houses" (6) is
        // rejected. Length counts UTF-16 chars.
        if (word.length() > maxLength) {
            return String.format(App.getContext().getString(R.string.valid_rule_max_length), maxLength);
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
        // The only rule here that returns a nonzero maximum; the others return 0.
        return maxLength;
    }

    @Override
    public String getDescription() {
        return String.format(App.getContext().getString(R.string.rule_max_length), maxLength, limit);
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
        return R.drawable.ic_rule_max_length;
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
        dest.writeInt(maxLength);
    }
}
