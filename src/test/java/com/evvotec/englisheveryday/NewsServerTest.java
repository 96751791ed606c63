package com.evvotec.englisheveryday;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.provider.Settings;

import com.evvotec.englisheveryday.data.BaseDataSource;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import server.LocalApiServer;

/**
 * The host's part for tests that reach the local server through RetrofitClient: what a device has and Robolectric
 * lacks (the Facebook init provider of the manifest, an ANDROID_ID, a signing certificate), and the server itself.
 */
public abstract class NewsServerTest {

    protected Context context;

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Host.prepare();
        LocalApiServer.start(URI.create(AppConfig.baseUrl).getPort());
    }

    @After
    public void stopServer() {
        LocalApiServer.stop();
    }

    /** Counts the data changes and errors the source reports, whatever thread the answer comes on. */
    protected static AtomicInteger answers(BaseDataSource source) {
        AtomicInteger count = new AtomicInteger();
        source.addDataChangeListener(count::incrementAndGet);
        source.addErrorListener(error -> count.incrementAndGet());
        return count;
    }

    /** Runs the main looper until the condition holds (at most 5 s). */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        assertTrue("timed out", Host.await(condition));
    }
}
