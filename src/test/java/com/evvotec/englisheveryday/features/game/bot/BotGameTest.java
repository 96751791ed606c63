/*
 * Checks that a BotGame survives the Bundle-and-Parcel round trip a screen change uses, keeping
 * its level's profile, and that a level with no profile gets the fallback bot's name, empty
 * tagline and image.
 */
package com.evvotec.englisheveryday.features.game.bot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;

import com.app4english.learnenglishwithnews.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BotGameTest {

    /** The chosen bot goes to the game screen in a Bundle: its level's profile comes back whole. */
    @Test
    public void botTravelsInABundleWithItsLevelProfile() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("bot", new BotGame(2));
        Parcel parcel = Parcel.obtain();
        // Writing the Bundle and reading it back from offset 0 copies it the way the system does
        // when it passes a Bundle between screens.
        bundle.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // BotGame's class loader is given so the Parcelable inside the Bundle can be recreated
        // when it is read.
        Bundle read = parcel.readBundle(BotGame.class.getClassLoader());
        parcel.recycle();
        BotGame bot = read.getParcelable("bot");
        assertEquals(2, bot.getLevel());
        assertEquals("Donald Trump", bot.getName());
        assertEquals(R.drawable.ic_donal_trump, bot.getImageRes());
        // Level 2's profile plays between 3 and 4 words, and these values must come back unchanged
        // after the round trip.
        assertEquals(3, bot.getMinWords());
        assertEquals(4, bot.getMaxWords());
        // The restored messages equal those of a freshly built level 2 bot.
        assertEquals(new BotGame(2).getMessages(), bot.getMessages());
    }

    @Test
    public void unknownLevelFallsBackToTheBabyBoss() {
        // A level with no profile of its own.
        BotGame bot = new BotGame(42);
        assertEquals("Baby boss", bot.getName());
        assertEquals("", bot.getTagline());
        assertEquals(R.drawable.ic_baby_boss, bot.getImageRes());
    }
}
