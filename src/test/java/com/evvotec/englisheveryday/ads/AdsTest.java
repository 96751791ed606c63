/*
 * Runs ad code against the local API server under Robolectric: the History screen's ad slot for a
 * free and a PRO user, and a native-ad load that fails. setUp resets the preferences singleton
 * through Host.prepare and empties the shared banner before starting the server, and tearDown
 * stops the server. Each test therefore starts without the banner or purchase left by the one
 * before.
 */
package com.evvotec.englisheveryday.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.AppConfig;
import com.evvotec.englisheveryday.Host;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.entities.PurchaseConfig;
import com.evvotec.englisheveryday.features.history.HistoryActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.URI;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import server.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        // The shared banner outlives the Application of the test before.
        BannerAdManager.getInstance().clearBanner();
        LocalApiServer.start(URI.create(AppConfig.baseUrl).getPort());
    }

    @After
    public void tearDown() {
        LocalApiServer.stop();
    }

    /**
     * Builds HistoryActivity through its whole startup, idles the main looper so posted work runs,
     * checks the screen did not finish itself, and hands back its ad container for the caller to
     * inspect.
     */
    private static ViewGroup adSlotOfHistory() throws InterruptedException {
        ActivityController<HistoryActivity> controller = Robolectric.buildActivity(HistoryActivity.class).setup();
        // A condition that is already true makes Host.await idle the main looper once and return
        // at once.
        Host.await(() -> true);
        assertFalse(controller.get().isFinishing());
        return controller.get().findViewById(R.id.ad_container);
    }

    /** A free user gets a banner slot whose ad fails to load, and the screen carries on. */
    @Test
    public void freeUserGetsAnEmptyBannerSlot() throws Exception {
        ViewGroup slot = adSlotOfHistory();
        assertEquals(1, slot.getChildCount());
        assertTrue(slot.getChildAt(0) instanceof AdView);
        assertEquals(0, ((AdView) slot.getChildAt(0)).getChildCount());
    }

    @Test
    public void proUserGetsNoBannerSlot() throws Exception {
        PurchaseConfig purchase = new PurchaseConfig();
        // An expiry one day ahead makes the user PRO before the History screen is built, so its ad
        // container should stay empty.
        purchase.setPackageExpiredTime(String.valueOf(System.currentTimeMillis() + 86_400_000L));
        AppPreferences.getInstance().setPurchaseConfig(purchase);
        assertEquals(0, adSlotOfHistory().getChildCount());
    }

    /** Native ads that fail to load still end the load: listeners get an empty batch and no ad is handed out. */
    @Test
    public void failedNativeAdsEndTheLoadEmpty() throws Exception {
        AtomicReference<List<NativeAd>> loaded = new AtomicReference<>();
        NativeAdManager.getInstance().addListener(loaded::set);
        NativeAdManager.getInstance().loadNativeAds();
        // The await result is not checked here; if no batch arrives, loaded stays null and the
        // next assertion fails instead.
        Host.await(() -> loaded.get() != null);
        assertTrue(loaded.get().isEmpty());
        assertNull(NativeAdManager.getInstance().nextNativeAd());
        // The manager is a singleton, so the listener is removed to keep it from reaching later
        // tests.
        NativeAdManager.getInstance().clearListeners();
    }
}
