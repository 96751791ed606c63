/*
 * Builds presenters that are already wired up, each with its own new SoundPlayer as the GameTimer.
 * The bot path wraps a BotGame and a rule in the multiplayer package's GamePresenter and hands it
 * to BotGamePresenter, whose constructor attaches itself as the session's view. The public path
 * pairs a new PublicGameManager with PublicGamePresenter, which registers itself as the manager's
 * listener.
 */
package com.evvotec.englisheveryday.features.game.presenter;

import com.evvotec.englisheveryday.features.game.bot.BotGame;
import com.evvotec.englisheveryday.features.game.multiplayer.GamePresenter;
import com.evvotec.englisheveryday.features.game.multiplayer.PublicGameManager;
import com.evvotec.englisheveryday.features.game.multiplayer.RoomApi;
import com.evvotec.englisheveryday.features.game.rule.IBaseRuleGame;
import com.evvotec.englisheveryday.features.game.sound.GameTimer;
import com.evvotec.englisheveryday.features.game.sound.SoundPlayer;
import com.evvotec.englisheveryday.features.game.ui.GameEventListener;
import com.evvotec.englisheveryday.features.game.ui.RoomListener;

public class GamePresenterFactory {
    public static BotGamePresenter createBotPresenter(
            GameEventListener view, BotGame botGame, IBaseRuleGame ruleType) {
        // GamePresenter here is the imported multiplayer class, not the class of the same name in
        // this package.
        GamePresenter session = new GamePresenter(ruleType, botGame);
        GameTimer timer = new SoundPlayer();
        return new BotGamePresenter(session, view, timer);
    }

    public static PublicGamePresenter createPublicPresenter(RoomListener view) {
        RoomApi api = new PublicGameManager();
        GameTimer timer = new SoundPlayer();
        return new PublicGamePresenter(api, view, timer);
    }
}
