/*
 * Picks and checks words for the word game using the words and banned_words tables of an open
 * connection. findRandomWord builds a WHERE clause from the current rule, the bot game's length
 * limits and level, asks SQLite for up to 20 random matches, and returns the first one not in
 * usedWordList, or an empty string. isBannedWord and isWordInGame run single LIKE lookups; because
 * no wildcards are added, these compare the whole word and ignore ASCII case.
 */
package com.evvotec.englisheveryday.database2;

import android.database.Cursor;
import android.text.TextUtils;

import com.evvotec.englisheveryday.features.game.bot.BotGame;
import com.evvotec.englisheveryday.features.game.rule.IBaseRuleGame;
import com.evvotec.englisheveryday.features.game.rule.RuleBannedWord;
import com.evvotec.englisheveryday.features.game.rule.RuleEndingWith;
import com.evvotec.englisheveryday.features.game.rule.RuleMaxLength;
import com.evvotec.englisheveryday.features.game.rule.RuleMinLength;
import com.evvotec.englisheveryday.features.game.rule.RuleStartChar;
import com.evvotec.englisheveryday.features.game.rule.RuleWithOutEnding;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class WordGameQuery {
    private SQLiteDatabase database;

    public WordGameQuery(SQLiteDatabase database) {
        this.database = database;
    }

    public String findRandomWord(String updatedStartChar, IBaseRuleGame rule, BotGame botGame, List<String> usedWordList) {
        String word = "";
        // The start letter comes from the game state unless a RuleStartChar forces its required
        // char, or a RuleEndingWith clears it so only the ending constrains the word.
        String startChar = updatedStartChar;
        if (rule instanceof RuleStartChar) {
            startChar = rule.getRequiredChar();
        } else if (rule instanceof RuleEndingWith) {

            startChar = "";
        }

        String whereQuery = "word LIKE ? ";
        List<String> args = new ArrayList<>();
        if (startChar == null) startChar = "";
        // startChar plus % is a prefix match; an empty startChar gives the pattern %, which
        // matches every word.
        args.add(startChar + "%");

        // Only one content rule applies: a required ending, each banned fragment excluded anywhere
        // in the word, or a forbidden ending. Example: banned words [ab, cd] add two NOT LIKE
        // clauses bound to %ab% and %cd%.
        if (rule instanceof RuleEndingWith) {
            whereQuery += " AND word LIKE ? ";
            args.add("%" + ((RuleEndingWith) rule).getEnding());
        } else if (rule instanceof RuleBannedWord && rule.getBannedWords() != null && rule.getBannedWords().size() > 0) {
            for (String ec : rule.getBannedWords()) {
                whereQuery += " AND word NOT LIKE ? ";
                args.add("%" + ec + "%");
            }
        } else if (rule instanceof RuleWithOutEnding && !TextUtils.isEmpty(rule.getEndingText())) {
            whereQuery += " AND word NOT LIKE ? ";
            args.add("%" + rule.getEndingText());
        }

        // A length rule replaces the bot limits: RuleMinLength pairs the rule minimum with the bot
        // maximum, and RuleMaxLength uses the rule's own minimum and maximum; a non-positive rule
        // limit adds no length clause. Other rules use the bot's bounds, e.g. 3 and 8 give
        // length(word) >=3 AND length(word) <=8.
        if (rule instanceof RuleMinLength || rule instanceof RuleMaxLength) {
            if (rule instanceof RuleMinLength && rule.getMinLength() > 0)
                whereQuery += " AND length(word) >=" + rule.getMinLength() + " AND length(word) <=" + botGame.getMaxWords();
            else if (rule instanceof RuleMaxLength && rule.getMaxLength() > 0)
                whereQuery += " AND length(word) >=" + rule.getMinLength() + " AND length(word) <=" + rule.getMaxLength();
        } else {
            whereQuery += " AND length(word) >=" + botGame.getMinWords()
                    + " AND length(word) <=" + botGame.getMaxWords();
        }
        // The collection column is matched by substring against a code chosen first by a start
        // letter of x, y or z, then by bot level; e.g. level 4 with start letter a binds %3%.
        whereQuery += " AND collection LIKE ? ";
        if (startChar.equalsIgnoreCase("x") || startChar.equalsIgnoreCase("y") || startChar.equalsIgnoreCase("z"))
            args.add("%7%");
        else if (botGame.getLevel() == 1 || botGame.getLevel() == 2
                || botGame.getLevel() == 3)
            args.add("%2%");
        else if (botGame.getLevel() == 4)
            args.add("%3%");
        else if (botGame.getLevel() == 5)
            args.add("%1%");
        else if (botGame.getLevel() == 6)
            args.add("%4%");
        // Keeps only rows whose game column matches 1, the same filter isWordInGame applies.
        whereQuery += " AND game LIKE 1";
        String[] selection = new String[args.size()];
        // The order-by string carries the LIMIT, so at most 20 rows come back in random order; if
        // all 20 are in usedWordList the result stays empty even when unused candidates exist.
        Cursor c = database.query("words", null, whereQuery, args.toArray(selection), null, null, "RANDOM() limit 20");
        if (c.moveToFirst()) {
            do {
                String result = c.getString(c.getColumnIndex("word"));
                if (!usedWordList.contains(result)) {
                    word = result;
                    break;
                }
            } while (c.moveToNext());
        }
        if (!c.isClosed())
            c.close();
        return word;
    }

    /**
     * Null or empty input returns false without querying; otherwise any matching banned_words row
     * makes the result true.
     */
    public boolean isBannedWord(String word) {
        if (TextUtils.isEmpty(word))
            return false;
        boolean result = false;
        String selectString = "word LIKE ?";
        String[] selectionArgs = new String[]{word};
        Cursor c = database.query("banned_words", null, selectString, selectionArgs, null, null, null);
        if (c.moveToFirst()) {
            result = true;
        }
        if (!c.isClosed()) {
            c.close();
        }
        return result;
    }

    /**
     * Null or empty input counts as in the game; otherwise the result is true only when a words
     * row with the game flag matches.
     */
    public boolean isWordInGame(String word) {
        boolean result = true;
        if (TextUtils.isEmpty(word))
            return result;
        String selectString = "word LIKE ? AND game LIKE 1";
        String[] selectionArgs = new String[]{word};
        Cursor c = database.query("words", null, selectString, selectionArgs, null, null, null);
        if (c.moveToFirst()) {
            result = true;
        } else {
            result = false;
        }
        if (!c.isClosed()) {
            c.close();
        }
        return result;
    }
}
