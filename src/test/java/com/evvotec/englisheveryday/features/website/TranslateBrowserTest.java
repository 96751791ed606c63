/*
 * Launches TranslateBrowserActivity, with the local server's base URL as its "extra_web" extra,
 * and inspects its WebView: the mixed-content setting, and how its client handles a link to an app
 * that is not installed.
 */
package com.evvotec.englisheveryday.features.website;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.AppConfig;
import com.evvotec.englisheveryday.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;

import server.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class TranslateBrowserTest {

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        // The browser's start page is the base URL, so the local server must be listening on that
        // port.
        LocalApiServer.start(URI.create(AppConfig.baseUrl).getPort());
    }

    @After
    public void tearDown() {
        LocalApiServer.stop();
    }

    /**
     * A page opened in the browser may load http images but not http scripts, and a link of its to an app that is
     * not installed is taken without closing the browser.
     */
    @Test
    public void pageRunsNoInsecureScriptsAndALinkToAMissingAppKeepsItOpen() {
        Application app = RuntimeEnvironment.getApplication();
        // as TranslateBrowserActivity.launch starts it
        TranslateBrowserActivity activity = Robolectric.buildActivity(TranslateBrowserActivity.class,
                new Intent(app, TranslateBrowserActivity.class).putExtra("extra_web", AppConfig.baseUrl)).setup().get();
        // With activity checks on, Robolectric throws when an intent has no activity to handle it,
        // so the custom-scheme link below meets a genuinely missing app.
        shadowOf(app).checkActivities(true);
        WebView webView = activity.findViewById(R.id.webview);
        // Compatibility mode lets the WebView load some insecure content, such as images, while
        // blocking insecure scripts.
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, webView.getSettings().getMixedContentMode());
        // A true return means the client handles the link itself rather than letting the WebView
        // load it, and no exception must escape.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "quizlet://set/1"));
        assertFalse(activity.isFinishing());
    }
}
