/*
 * Runs a single-player word-chain match between the user and a bot under one rule, and reports
 * every outcome to a GameView. startRound plays a three-second countdown of a taunt and the rule
 * description, then posts the bot's turn. submitWord checks a user word against the used list, the
 * banned list, the game dictionary and the rule, scores it by its length, and schedules the bot's
 * reply 1.5 seconds later. Both paths share the current word, the used-word list, both scores and
 * both word counts, and each decides on its own when the match ends. setView must be called before
 * startRound, because the countdown and the bot turn call the view without a null check.
 */
package com.evvotec.englisheveryday.features.game.multiplayer;

import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.features.game.GameRoom;
import com.evvotec.englisheveryday.features.game.bot.BotGame;
import com.evvotec.englisheveryday.features.game.rule.IBaseRuleGame;
import com.evvotec.englisheveryday.features.game.rule.RuleFastest;
import com.evvotec.englisheveryday.database2.BaseDatabase;
import com.evvotec.englisheveryday.database2.MainDatabase;
import com.evvotec.englisheveryday.database2.WordGameQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.sqlcipher.database.SQLiteDatabase;

public class GamePresenter {

    private GameView view;
    private BotGame botGame;
    private IBaseRuleGame rule;

    /**
     * Bound to the looper of the thread that builds the presenter; it delays bot turns and carries
     * view calls out of database jobs.
     */
    private Handler handler = new Handler();
    /**
     * Every word played by either side this round, compared by exact string equality, so "Cat" and
     * "cat" count as different words.
     */
    private List<String> usedWords = new ArrayList<>();

    /**
     * Last word played by either side. The bot asks for a word keyed on its last letter, and an
     * empty value lets it start freely.
     */
    private String currentWord = "";
    /**
     * Each accepted word adds its length, so "apple" adds 5.
     */
    private int myScore = 0;
    private int botScore = 0;

    /**
     * Words played by each side, checked against the turn limit under RuleFastest.
     */
    private int myWordCount = 0;
    private int botWordCount = 0;

    public GamePresenter(IBaseRuleGame rule, BotGame botGame) {
        this.botGame = botGame;
        this.rule = rule;
    }

    public void setView(GameView view) {
        this.view = view;
    }

    /**
     * State is reset after the countdown starts but still before the bot moves, because the bot
     * turn is posted only when the three-second countdown finishes.
     */
    public void startRound() {
        startBotCountdown();
        currentWord = "";
        myScore = 0;
        botScore = 0;
        myWordCount = 0;
        botWordCount = 0;
        usedWords.clear();
    }

    /**
     * Drops a queued bot turn only; a running countdown or a database job already under way
     * continues.
     */
    public void cancelBotTurn() {
        handler.removeCallbacks(botTurnTask);
    }

    /**
     * A null or empty message from the rule means the word passes. Otherwise the message is posted
     * to the view as an error and false is returned.
     */
    private boolean checkWordRule(String word, IBaseRuleGame rule) {
        String validate = rule.validate(word);
        if (TextUtils.isEmpty(validate)) {
            return true;
        }
        handler.post(() -> view.showError(word, new GameRoom(validate)));
        return false;
    }

    /**
     * The bot's move: a database job picks and scores a word and returns a state (0, 1 or 2) that
     * onResult turns into view calls.
     */
    private Runnable botTurnTask = new Runnable() {
        @Override
        public void run() {
            MainDatabase.getInstance().runAsyncWithType(new BaseDatabase.DbJobCallback() {
                // Result: 0 = keep playing, 1 = show final score, 2 = bot reached the limit
                @Override
                public long execute(SQLiteDatabase database) {
                    // Without a database the job returns state 0, so the view is shown the
                    // previous word and score again as a normal turn.
                    if (database == null) return 0L;
                    WordGameQuery q = new WordGameQuery(database);
                    // Chains on the last letter of the previous word; after "apple" the query gets
                    // "e".
                    if (currentWord.length() > 0) {
                        char lastChar = currentWord.charAt(currentWord.length() - 1);
                        currentWord = q.findRandomWord(String.valueOf(lastChar), rule, botGame, usedWords);
                    } else {
                        currentWord = q.findRandomWord("", rule, botGame, usedWords);
                    }
                    usedWords.add(currentWord);
                    // Update score
                    botScore += currentWord.length();
                    botWordCount++;
                    // Check if game will end?
                    if (rule instanceof RuleFastest) {
                        // Under RuleFastest the result is 1 when both sides have reached the turn
                        // limit and the bot is below the score limit or not ahead of the user. It
                        // is 0 while the two sides have not both reached the turn limit and the
                        // bot is under the score limit. Otherwise it is 2. Example: score limit
                        // 20, turn limit 3, and the bot at 22 after its second word gives 2.
                        int turnLimit = ((RuleFastest) rule).getTurnLimit();
                        // If both played limit turn
                        if (botWordCount >= turnLimit && myWordCount >= turnLimit) {
                            // Win or Lose
                            if (botScore < rule.getLimit() || botScore <= myScore) {
                                return 1L;
                            }
                        } else if (botScore < rule.getLimit()) {
                            return 0L;
                        }
                    } else {
                        // Normal rule
                        if (botScore < rule.getLimit()) {
                            return 0L;
                        }
                    }
                    // Reached when the bot's score is at or past the limit and state 1 does not
                    // apply; under a plain rule with limit 30, a bot total of 31 ends here.
                    return 2L;
                }

                @Override
                public long onResult(long state) {
                    // Any state other than 0 marks the word as final; state 2 reports the round as
                    // over with 1 as the winner argument.
                    if (state == 0) {
                        // Next turn
                        view.showWordResult(currentWord, botScore, false);
                    } else {
                        view.showWordResult(currentWord, botScore, true);
                        if (state == 1) {
                            view.showFinalScore(myScore, botScore);
                        } else if (state == 2) {
                            view.showRoundOver(1, myScore, botScore);
                        }
                    }
                    return 0L;
                }
            }, -1);
        }
    };

    private CountDownTimer countDownTimer = null;

    private void startBotCountdown() {
        // Three seconds at one-second intervals. The first tick shows a random taunt, or "Hello"
        // when the bot has none, and the second shows the rule description. Later ticks change
        // nothing, and finishing posts the bot turn.
        countDownTimer = new CountDownTimer(3000, 1000) {
            int tick = 1;

            @Override
            public void onTick(long millisUntilFinished) {
                if (botGame.getMessages() != null && botGame.getMessages().size() > 0) {
                    // A fresh index is drawn on every tick, though only the first tick uses it.
                    int i = new Random().nextInt(botGame.getMessages().size());
                    if (tick == 1) {
                        view.showBotWord(botGame.getMessages().get(i));
                    } else if (tick == 2) {
                        view.showBotWord(rule.getDescription());
                    }
                } else {
                    if (tick == 1) {
                        view.showBotWord("Hello");
                    } else if (tick == 2) {
                        view.showBotWord(rule.getDescription());
                    }
                }
                tick++;
            }

            @Override
            public void onFinish() {
                handler.post(botTurnTask);
            }
        };
        countDownTimer.start();
    }

    /**
     * An empty or null word is a pass. Any other word is checked and scored inside a database job.
     */
    public void submitWord(String word) {
        if (view == null) return;
        // Pass
        if (TextUtils.isEmpty(word)) {
            // A pass drops any queued bot turn, leaves the score and word counts unchanged, and
            // gives the bot its turn 1.5 seconds later.
            handler.removeCallbacks(botTurnTask);
            view.showWordAccepted(word, myScore);
            view.showWaiting();

            handler.postDelayed(botTurnTask, 1500);
        } else if (word.length() > 0) {
            // The repeat check runs on the calling thread before any database work, so a repeated
            // word never reaches the banned or dictionary lookups.
            if (usedWords.contains(word)) {
                view.showError(word, new GameRoom(App.getInstance().getString(R.string.game_msg_word_used)));
            } else {
                MainDatabase.getInstance().runAsyncWithType(new BaseDatabase.DbJobCallback() {
                    @Override
                    public long execute(SQLiteDatabase database) {
                        if (database == null) return 0L;
                        WordGameQuery q = new WordGameQuery(database);
                        // Checks run in order: banned list, then game dictionary, then rule. Each
                        // failure posts one specific error and leaves scores and the turn
                        // untouched.
                        if (q.isBannedWord(word)) {
                            handler.post(() -> view.showError(word, new GameRoom(App.getInstance().getString(R.string.game_msg_word_banned))));
                        } else if (q.isWordInGame(word)) {
                            if (checkWordRule(word, rule)) {
                                currentWord = word;
                                usedWords.add(currentWord);
                                myScore += currentWord.length();
                                myWordCount++;
                                // Clears any bot turn still queued so the bot does not answer
                                // twice.
                                handler.removeCallbacks(botTurnTask);
                                handler.post(() -> view.showWordAccepted(word, myScore));

                                //Check game end?
                                if (rule instanceof RuleFastest) {
                                    // If my score reaches the limit, then end
                                    if (myScore >= rule.getLimit()) {
                                        // Under RuleFastest the user reaching the score limit ends
                                        // the match at once, before the turn limit is checked;
                                        // with limit 10, a total of 6 plus "garden" gives 12 and
                                        // ends here.
                                        handler.post(() -> view.showFinalScore(myScore, botScore));
                                        return 0L;
                                    }
                                    int turnLimit = ((RuleFastest) rule).getTurnLimit();
                                    // If both played limit turn
                                    if (myWordCount >= turnLimit && botWordCount >= turnLimit) {
                                        // Win or Lose
                                        if (myScore >= botScore) {
                                            // With both sides at the turn limit, a tie or a lead
                                            // for the user shows the final score and a deficit
                                            // shows the round as over. No bot turn follows in
                                            // either case.
                                            handler.post(() -> view.showFinalScore(myScore, botScore));
                                        } else {
                                            handler.post(() -> view.showRoundOver(1, myScore, botScore));
                                        }
                                        return 0L;
                                    }
                                } else {
                                    // Normal rule
                                    if (myScore >= rule.getLimit()) {
                                        // Any other rule ends only when the user's score reaches
                                        // the limit.
                                        handler.post(() -> view.showFinalScore(myScore, botScore));
                                        return 0L;
                                    }
                                }

                                // The match is still open: the view shows the waiting state and
                                // the bot gets its turn 1.5 seconds later, scheduled from inside
                                // the job.
                                handler.post(() -> view.showWaiting());
                                handler.postDelayed(botTurnTask, 1500);
                            }
                        } else {
                            handler.post(() -> view.showError(word, new GameRoom(App.getInstance().getString(R.string.game_msg_word_not_exist))));
                        }
                        return 0L;
                    }

                    @Override
                    public long onResult(long result) {
                        // Every outcome was already posted from execute, so the job's result is
                        // ignored.
                        return 0;
                    }
                }, 0);
            }
        }
    }
}
