/*
 * Starts Main with no active network and checks the offline path. A failed feed request leads,
 * about a second later, to Main finishing and starting NetworkError. NetworkError's button returns
 * to Main once a network is connected. The second test moves through several screens quickly and
 * expects the NetworkError launch to come from the screen shown last.
 */
package com.draderia.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

    /**
     * Kept so a network can be restored partway through a test.
     */
    private ConnectivityManager connectivity;
    private Main main;

    @Before
    public void startMainOffline() {
        Globals globals = (Globals) RuntimeEnvironment.getApplication();
        connectivity = (ConnectivityManager) globals.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null active network info means no connection of any kind.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        globals.setGroupRef(new int[]{1});
        globals.setInitialized(true);
        main = Robolectric.buildActivity(Main.class).setup().get();
    }

    @Test
    public void offlineFeedCallShowsNetworkErrorWhoseButtonReturnsToMainOnceOnline() {
        // Home's request finds no network and opens NetworkError a second later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two simulated seconds cover the one-second delay before the error screen is opened.
        Intent error = shadowOf(main).getNextStartedActivity();
        assertEquals(NetworkError.class.getName(), error.getComponent().getClassName());
        assertTrue(main.isFinishing());

        // The recorded intent is used to build NetworkError, as the launch would have.
        NetworkError screen = Robolectric.buildActivity(NetworkError.class, error).setup().get();
        // Connected Wi-Fi info lets the retry button's connection check succeed.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        screen.findViewById(R.id.btnNetworkError).performClick();
        // Each round moves the looper clock 100 ms, because the screen finishes through delayed
        // work that idle() alone would never reach.
        TestFeed.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return screen.isFinishing();
        });
        assertEquals(Main.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void screensLeftWithinTheSecondBeforeTheirNetworkErrorLeaveItToTheScreenShown() {
        // Home's request has failed. Group settings, Resources and News follow, each left within
        // the second after its own request failed; News, shown last, opens NetworkError.
        shadowOf(Looper.getMainLooper()).idle();
        // Settings is left 400 ms after its request, and Resources after a bare idle, each well
        // within its one-second delay.
        main.showSettings();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        main.onBackPressed();
        main.setCurrentTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        main.setCurrentTab(1);
        // Only News stays shown for the full second, so the test expects the NetworkError launch
        // seen here to be the one it scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(NetworkError.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
