/*
 * Checks the typed getters of the RemoteConfigManager singleton under Robolectric: with no config
 * server they return the app's defaults, and a PRO purchase keeps the ad switches off.
 * Host.prepare runs before each test, so the preferences singleton is built anew for each test's
 * Application.
 */
package com.evvotec.englisheveryday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.entities.PurchaseConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigManagerTest {

    @Before
    public void setUp() throws Exception {
        Host.prepare();
    }

    /** With no config server, the typed values are the app's own defaults. */
    @Test
    public void defaultsAreReadAsTypedValues() {
        RemoteConfigManager config = RemoteConfigManager.getInstance();
        assertEquals(50, config.getFreeNumberSaveWord());
        assertEquals(3, config.getFreePodcastSpeakerSectionNum());
        assertEquals("3,10,20", config.getShowFullAdAfterReadDetailNum());
        assertTrue(config.isFeedAdEnabled());
    }

    /** A remote ad switch that is on still stays off for a PRO user. */
    @Test
    public void adSwitchesStayOffForPro() {
        PurchaseConfig purchase = new PurchaseConfig();
        // An expiry one day (86,400,000 ms) after now leaves the package unexpired, so the user
        // counts as PRO when the switches are read.
        purchase.setPackageExpiredTime(String.valueOf(System.currentTimeMillis() + 86_400_000L));
        AppPreferences.getInstance().setPurchaseConfig(purchase);
        assertFalse(RemoteConfigManager.getInstance().isFeedAdEnabled());
        assertFalse(RemoteConfigManager.getInstance().isShowBannerAdsInDetail());
    }
}
