/*
 * A rule that carries a list of banned words and a numeric limit, and checks each word only
 * against the inherited start character. Both public constructors copy the words into bannedWords
 * and join them once into bannedWordList, which getDescription upper-cases into the localized rule
 * text. Only the list and limit travel in the parcel, after the base fields, so the reading
 * constructor rebuilds the joined text itself.
 */
package com.evvotec.englisheveryday.features.game.rule;

import android.os.Parcel;
import android.text.TextUtils;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RuleBannedWord extends BaseRuleGame {
    public static final Creator<RuleBannedWord> CREATOR = new Creator<RuleBannedWord>() {
        @Override
        public RuleBannedWord createFromParcel(Parcel in) {
            return new RuleBannedWord(in);
        }

        @Override
        public RuleBannedWord[] newArray(int size) {
            return new RuleBannedWord[size];
        }
    };
    private List<String> bannedWords = new ArrayList<>();
    private int limit;
    /**
     * Display text built once at construction. Later edits to bannedWords do not change it.
     */
    private StringBuilder bannedWordList;

    protected RuleBannedWord(Parcel in) {
        super(in);
        bannedWords = in.createStringArrayList();
        limit = in.readInt();
        // The joined list is not parcelled, so rebuild it
        bannedWordList = new StringBuilder();
        if (bannedWords != null) {
            // TextUtils.join yields the same comma-and-space separated text as the loops in the
            // public constructors.
            bannedWordList.append(TextUtils.join(", ", bannedWords));
        }
    }

    public RuleBannedWord(String name, int points, int limit, List<String> bannedWords) {
        super(name, points);
        // A null list throws NullPointerException here, because addAll is called on it.
        this.bannedWords.addAll(bannedWords);
        this.limit = limit;
        bannedWordList = new StringBuilder();
        int count = 0;
        for (String word : this.bannedWords) {
            bannedWordList.append(word);
            count++;

            // Puts a separator only between words. For ["cat", "dog"], count is 1 after "cat", so
            // ", " follows it; after "dog" count is 2, so nothing follows, giving "cat, dog".
            if (count < this.bannedWords.size()) {
                bannedWordList.append(", ");
            }
        }
    }

    public RuleBannedWord(String name, int points, int limit, String... bannedWord) {
        super(name, points);
        Collections.addAll(this.bannedWords, bannedWord);
        this.limit = limit;
        bannedWordList = new StringBuilder();
        int count = 0;
        for (String word : this.bannedWords) {
            bannedWordList.append(word);
            count++;

            if (count < this.bannedWords.size()) {
                bannedWordList.append(", ");
            }
        }
    }

    @Override
    public String validate(String word) {
        // word must be non-null. While requiredChar is empty, startsWith("") is true, so every
        // word passes and "" is returned.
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
        return String.format(App.getContext().getString(R.string.rule_banned), bannedWordList.toString().toUpperCase(), limit);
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
        // Returns the field itself rather than a copy, so a caller's edits change this rule's
        // list.
        return bannedWords;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_rule_banned;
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
        dest.writeStringList(bannedWords);
        dest.writeInt(limit);
    }
}
