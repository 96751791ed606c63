/*
 * Describes one bot opponent whose taunts, name, tagline, portrait and word-count bounds are all
 * fixed by its level number in the constructor. The level-based constructor fills every field from
 * a switch. The Parcel constructor restores the scalar fields from the parcel but rebuilds the
 * taunt list by building a fresh level-based instance, because writeToParcel never writes the
 * list. GamePresenter reads the taunts for its opening countdown and hands the whole instance to
 * the word query when the bot picks a word.
 */
package com.evvotec.englisheveryday.features.game.bot;

import android.os.Parcel;
import android.os.Parcelable;

import com.app4english.learnenglishwithnews.R;

import java.util.ArrayList;
import java.util.List;

public class BotGame implements BaseBotGame {
    private int level;
    private String name;
    private String tagline;
    private int imageRes;
    /**
     * Taunt lines; GamePresenter shows one at random before the bot's first word, and the list is
     * empty for the default preset.
     */
    private List<String> messages = new ArrayList<>();
    /**
     * Lower and upper bounds read through getMinWords and getMaxWords; for example level 1 gives 2
     * and 4, and level 6 gives 5 and 10.
     */
    private int minWords;
    private int maxWords;

    /**
     * Levels 1 to 6 each have a preset. Any other value falls to the default branch.
     */
    public BotGame(int level) {
        this.level = level;
        // Each case appends to the list created at field initialization and nothing clears it
        // first, so the taunts are only correct on a newly built instance.
        switch (level) {
            case 1:
                messages.add("Have you seen my mom?");
                messages.add("Goo-goo ga-ga.");
                messages.add("Look, I can talk!");
                messages.add("You are the kid here.");
                messages.add("My teddy bear can do better than you.");
                messages.add("Don't be a cry baby if you lose.");

                this.name = "Boss Baby";
                this.tagline = "Goo-goo ga-ga.";
                this.imageRes = R.drawable.ic_bossbaby;

                this.minWords = 2;
                this.maxWords = 4;
                break;
            case 2:
                messages.add("I win all the time, both China and you.");
                messages.add("I can build words like I build walls.");
                messages.add("Do you even know how many words write on Twitter a day?");
                messages.add("My words are long and beautiful, just like my fingers.");
                messages.add("Sometimes by losing a battle you find a new way to win the war.");
                messages.add("I've been doing an amazing job so far.");

                this.name = "Donald Trump";
                this.tagline = "Make English great again!";
                this.imageRes = R.drawable.ic_donal_trump;

                this.minWords = 3;
                this.maxWords = 4;
                break;
            case 3:
                messages.add("I can win this game the way I won those two elections.");
                messages.add("Your words can change the world.");
                messages.add("Change is never easy, but it's Possible.");
                messages.add("This match is the one I've been waiting for.");
                messages.add("You have to let your failures teach you.");
                messages.add("Our progress may be different, but our goal is similar.");

                this.name = "Barack Obama";
                this.tagline = "Language you can believe in.";
                this.imageRes = R.drawable.ic_obama;

                this.minWords = 3;
                this.maxWords = 5;
                break;
            case 4:
                messages.add("After you lose, maybe you will learn a lesson.");
                messages.add("Why are you late?");
                messages.add("Remember to spellcheck before you send me a word.");
                messages.add("Where is your homework?");
                messages.add("This is such an easy game, there is no excuse for losing.");
                messages.add("Time is passing. Are YOU?");

                this.name = "English teacher";
                this.tagline = "Can you pass this test?";
                this.imageRes = R.drawable.ic_bot_teacher;

                this.minWords = 4;
                this.maxWords = 6;
                break;
            case 5:
                messages.add("It's not about perfection. It's about purpose.");
                messages.add("If you always win then you will never learn and grow.");
                messages.add("Victory is not given to you. You have to take it.");
                messages.add("I'm not bossy. I'm the boss.");
                messages.add("You're never too smart to lose.");
                messages.add("If you liked it then you shoulda typed it out.");

                this.name = "Beyonce";
                this.tagline = "You're never too good to lose.";
                this.imageRes = R.drawable.ic_bot_beyonce;

                this.minWords = 4;
                this.maxWords = 7;
                break;
            case 6:
                messages.add("You can do a lot if you're properly trained.");
                messages.add("I didn't live through 94 years to lose this game.");
                messages.add("I will watch you go down the way I watched the dinosaurs did.");
                messages.add("My favorite drink is ImmortaliTEA.");

                this.name = "Queen Elizabeth";
                this.tagline = "I'm immortal. What are you?";
                this.imageRes = R.drawable.ic_bot_queen;

                this.minWords = 5;
                this.maxWords = 10;
                break;
            // Any level outside 1 to 6, such as 0 or 7, lands here: no taunts, an empty tagline,
            // and the same 2 to 4 bounds as level 1 with a different drawable.
            default:
                messages = new ArrayList<>();
                name = "Baby boss";
                tagline = "";
                minWords = 2;
                maxWords = 4;
                imageRes = R.drawable.ic_baby_boss;
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getTagline() {
        return tagline;
    }

    @Override
    public int getImageRes() {
        return imageRes;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Returns the live list rather than a copy, so a caller that changes it changes this bot's
     * taunts.
     */
    public List<String> getMessages() {
        return messages;
    }

    public int getMaxWords() {
        return maxWords;
    }

    public int getMinWords() {
        return minWords;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.level);
        dest.writeString(this.name);
        dest.writeString(this.tagline);
        dest.writeInt(this.imageRes);
        dest.writeInt(this.minWords);
        dest.writeInt(this.maxWords);
    }

    /**
     * Reads in the same order as writeToParcel. messages is rebuilt from the level, since the
     * taunt list is not written.
     */
    protected BotGame(Parcel in) {
        this.level = in.readInt();
        // Builds a throwaway level-based bot only to borrow its taunt list; for an unknown level
        // this gives the empty default list.
        this.messages = new BotGame(this.level).getMessages();
        this.name = in.readString();
        this.tagline = in.readString();
        this.imageRes = in.readInt();
        this.minWords = in.readInt();
        this.maxWords = in.readInt();
    }

    /**
     * Required by the Parcelable contract; Android uses it to recreate a BotGame from a parcel or
     * to allocate an array of them.
     */
    public static final Parcelable.Creator<BotGame> CREATOR = new Parcelable.Creator<BotGame>() {
        @Override
        public BotGame createFromParcel(Parcel source) {
            return new BotGame(source);
        }

        @Override
        public BotGame[] newArray(int size) {
            return new BotGame[size];
        }
    };
}
