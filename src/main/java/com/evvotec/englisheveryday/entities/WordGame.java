/*
 * A word played in a game, with its id, creation time and player, built by Gson and passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * fields in the same order, and getMessageError turns a numeric game code into a localized message
 * from the app resources.
 */
package com.evvotec.englisheveryday.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.google.gson.annotations.SerializedName;

public class WordGame implements Parcelable {
    @SerializedName("wordId")
    private String wordId;
    @SerializedName("word")
    private String word;
    @SerializedName("createdAt")
    private String createdAt;
    @SerializedName("user")
    private GamePlayer gamePlayer;

    protected WordGame(Parcel in) {
        wordId = in.readString();
        word = in.readString();
        createdAt = in.readString();
        // Reads back in the order written: wordId, word, createdAt, then the player; reordering
        // either side shifts every later field.
        gamePlayer = in.readParcelable(GamePlayer.class.getClassLoader());
    }

    /**
     * Used by Android to rebuild WordGame objects and arrays from a Parcel.
     */
    public static final Creator<WordGame> CREATOR = new Creator<WordGame>() {
        @Override
        public WordGame createFromParcel(Parcel in) {
            return new WordGame(in);
        }

        @Override
        public WordGame[] newArray(int size) {
            return new WordGame[size];
        }
    };

    public String getCreatedAt() {
        return createdAt;
    }

    public GamePlayer getGamePlayer() {
        return gamePlayer;
    }

    public String getWord() {
        return word;
    }

    public String getWordId() {
        return wordId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setGamePlayer(GamePlayer gamePlayer) {
        this.gamePlayer = gamePlayer;
    }

    public void setWordId(String wordId) {
        this.wordId = wordId;
    }

    public void setWord(String word) {
        this.word = word;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(wordId);
        dest.writeString(word);
        dest.writeString(createdAt);
        // The player is written through its own writeToParcel and read back with GamePlayer's
        // class loader; a null player round-trips as null.
        dest.writeParcelable(gamePlayer, flags);
    }

    // Maps a game error code to its message.
    public static String getMessageError(int code) {
        // Each listed code picks its own resource string; any other code falls to the generic
        // something_wrong text followed by a space and the number, so code 4 gives that text plus
        // " 4".
        switch (code) {
            case 1:
                return App.getInstance().getString(R.string.game_msg_send_fail);
            case 6:
                return App.getInstance().getString(R.string.game_msg_word_not_exist);
            case 7:
                return App.getInstance().getString(R.string.game_msg_word_wrong_rule);
            case 8:
                return App.getInstance().getString(R.string.game_msg_word_duplicate);
            case 12:
                return App.getInstance().getString(R.string.game_msg_name_banned);
            case 13:
                return App.getInstance().getString(R.string.game_msg_avatar_banned);
            case 5:
                return App.getInstance().getString(R.string.game_msg_word_banned);
            case 9:
                return App.getInstance().getString(R.string.game_msg_you_late);
            default:
                return App.getInstance().getString(R.string.something_wrong) + " " + code;
        }
    }
}
