/*
 * Fixes a GamePresenter to the room id "public_1", with the current user id as sender and a preset
 * group type, rule and mode, so the caller supplies only the connection, screen and timer.
 */
package com.evvotec.englisheveryday.features.game.presenter;

import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.features.game.GameMode;
import com.evvotec.englisheveryday.features.game.GroupType;
import com.evvotec.englisheveryday.features.game.RuleType;
import com.evvotec.englisheveryday.features.game.multiplayer.RoomApi;
import com.evvotec.englisheveryday.features.game.sound.GameTimer;
import com.evvotec.englisheveryday.features.game.ui.RoomListener;

public class PublicGamePresenter extends GamePresenter {
    /**
     * Passing connection to super registers this presenter as the connection's listener.
     */
    public PublicGamePresenter(RoomApi connection, RoomListener screen, GameTimer timer) {
        super("public_1", AuthHelper.getUserId(), GroupType.PRIVATE_GROUP, RuleType.BEGIN_END_CHARACTER, GameMode.BY_SPEED, connection, screen, timer);
    }
}
