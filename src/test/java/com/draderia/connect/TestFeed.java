package com.draderia.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import feed.FeedServer;

/**
 * Points the app at the feed stand-in and waits for its replies to reach the main thread.
 */
final class TestFeed {

    private TestFeed() {}

    /**
     * Starts the stand-in on stubs/feed/feed-data.xml once per JVM (each Robolectric sandbox loads
     * this class anew, so the running server is remembered in the system property) and returns its
     * url. Call it before the app first reads AppConstants.XMLResourceRootUrl.
     */
    static String start() {
        String url = System.getProperty("connect.feedUrl");
        if (url == null) {
            url = FeedServer.start(0, Paths.get("stubs", "feed", "feed-data.xml")).url();
            System.setProperty("connect.feedUrl", url);
        }
        assertEquals("AppConstants was read before TestFeed.start()", url, AppConstants.XMLResourceRootUrl);
        return url;
    }

    /**
     * Runs the main looper's due tasks and sleeps a little, until cond holds; fails after about 10 s.
     * The loop counts rounds, since Robolectric's clock does not move while the test sleeps.
     */
    static void waitFor(BooleanSupplier cond) {
        for (int round = 0; round < 500; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        fail("condition not met within 10 s");
    }
}
