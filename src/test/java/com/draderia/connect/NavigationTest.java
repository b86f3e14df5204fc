/*
 * Starts Main with group 1 set and the initialized flag on, then walks its tab host. It checks
 * that each of the five tab indicators shows the matching label and an icon, and that the toolbar
 * heading follows the current tab and any screen pushed inside it. It checks that the up arrow and
 * Back pop that per-tab stack, and that Back at the root finishes the activity. TestFeed.start
 * must run before Main is built, since it points the app at the local feed server.
 */
package com.draderia.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/**
 * Job 3: the five tabs, the toolbar heading, and the per-tab back stack.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * Rebuilt before each test by startMain; the test reaches the screen only through this field.
     */
    private Main main;

    @Before
    public void startMain() {
        TestFeed.start();
        Globals globals = (Globals) RuntimeEnvironment.getApplication();
        // Group 1 and the initialized flag are set before the activity is built, so Main can read
        // them during setup().
        globals.setGroupRef(new int[] {1});
        globals.setInitialized(true);
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class, new Intent()).setup();
        main = controller.get();
    }

    private String heading() {
        // Reads the heading text afresh on each call, so waits can poll it.
        return ((TextView) main.findViewById(R.id.txtViewHeading)).getText().toString();
    }

    @Test
    public void tabsHeadingsAndBackStack() {
        TabHost tabHost = main.findViewById(android.R.id.tabhost);
        String[] tags = {"HomeTabGroup", "NewsTabGroup", "ResourcesTabGroup", "LocationsTabGroup", "MoreTabGroup"};
        String[] labels = {main.getString(R.string.id_home), main.getString(R.string.id_news),
                main.getString(R.string.id_resources), main.getString(R.string.id_locations),
                main.getString(R.string.id_more)};
        // Robolectric's TabHost keeps the tab specs itself, each with its indicator view.
        for (int i = 0; i < tags.length; i++) {
            // Each spec is fetched by tag, so the tags array must follow the same order as the
            // labels array.
            View indicator = shadowOf(shadowOf(tabHost).getSpecByTag(tags[i])).getIndicatorAsView();
            assertEquals(labels[i], ((TextView) indicator.findViewById(R.id.tabText)).getText().toString());
            assertNotNull(((ImageView) indicator.findViewById(R.id.tabIcon)).getDrawable());
        }
        // Tab 0 is current after setup, so the heading starts as the Home label.
        assertEquals(labels[0], heading());

        main.setCurrentTab(4);
        // Tab content comes through the feed and the main looper; waitFor idles the looper until
        // the More screen's website button exists.
        TestFeed.waitFor(() -> main.findViewById(R.id.btnMoreWebsite) != null);
        assertEquals(labels[4], heading());

        // More -> Web Site, then the toolbar's up arrow pops back to More.
        main.findViewById(R.id.btnMoreWebsite).performClick();
        TestFeed.waitFor(() -> main.findViewById(R.id.wvWebsite) != null);
        assertEquals(main.getString(R.string.id_website), heading());
        // A RoboMenuItem with the android.R.id.home id is what the toolbar's up arrow delivers to
        // onOptionsItemSelected.
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        TestFeed.waitFor(() -> main.findViewById(R.id.btnMoreWebsite) != null);
        assertEquals(labels[4], heading());

        // More -> Events, then Back pops it; Back at the root leaves.
        main.findViewById(R.id.btnMoreEvents).performClick();
        // The Events screen is recognised by its heading text, since no view id of that screen is
        // looked up here.
        TestFeed.waitFor(() -> "Events".equals(heading()));
        main.onBackPressed();
        TestFeed.waitFor(() -> main.findViewById(R.id.btnMoreEvents) != null);
        assertEquals(labels[4], heading());
        // Only the pushed screen was popped, so Main is still alive; the second Back, at the More
        // root, is expected to finish it.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
