/*
 * Robolectric tests of app launch and the group choice screen against the test feed. Splash marks
 * the globals initialized and then opens either GroupSelectActivity, when no group refs are
 * stored, or Main with the stored refs and any notification category passed along.
 * GroupSelectActivity lists the feed's groups with a switch each, checks the current refs, and on
 * confirm stores the chosen refs in globals and in the app's shared preferences, starts the
 * registration service and opens Main before finishing.
 */
package com.draderia.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/**
 * Jobs 1 (Launch) and 2 (First group choice).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * The application object doubles as the app's Globals, so tests set and read group refs on it
     * directly.
     */
    private Globals globals;
    /**
     * The shadow records activities and services started from the application context, where
     * Splash and the group screen launch their next step.
     */
    private ShadowApplication app;

    @Before
    public void setUp() {
        TestFeed.start();
        globals = (Globals) RuntimeEnvironment.getApplication();
        app = shadowOf(globals);
    }

    @Test
    public void firstLaunchShowsVersionThenGroupSelection() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();

        // The version line is visible as soon as Splash is set up, before it moves on.
        TextView version = splash.findViewById(R.id.lblSplashVersion);
        assertEquals("Version 1.0", version.getText().toString());
        assertTrue(globals.getIsInitialized());

        // Splash moves on only after a wait, so the test polls until it has started the next
        // activity.
        TestFeed.waitFor(() -> app.peekNextStartedActivity() != null);
        Intent next = app.getNextStartedActivity();
        assertEquals(GroupSelectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(null, globals.getGroupRef());
    }

    @Test
    public void laterLaunchOpensMainWithStoredRefsAndCategory() {
        // A stored "1,2" stands for groups 1 and 2; Splash loads it into globals before opening
        // Main.
        globals.getSharedPreferences("BelmontCourts-Generic", Context.MODE_PRIVATE)
                .edit().putString("GroupRef", "1,2").apply();

        // The notification category on the launch intent is passed unchanged to Main.
        Intent launch = new Intent(globals, Splash.class).putExtra("nhCategory", "news|501");
        Robolectric.buildActivity(Splash.class, launch).setup();

        assertEquals("1,2", globals.getGroupRef().toString());
        TestFeed.waitFor(() -> app.peekNextStartedActivity() != null);
        Intent next = app.getNextStartedActivity();
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        assertEquals("news|501", next.getStringExtra("nhCategory"));
    }

    @Test
    public void groupChoiceStoresRefsAndOpensMain() {
        globals.setInitialized(true);
        // With ref 2 preselected, the second group's switch starts checked and the first starts
        // unchecked.
        globals.setGroupRef(new int[] { 2 });

        ActivityController<GroupSelectActivity> screen = Robolectric.buildActivity(GroupSelectActivity.class).setup();
        GroupSelectActivity activity = screen.get();
        LinearLayout groups = activity.findViewById(R.id.layoutGroupMainItemContainer);
        // The feed offers three groups, one row each.
        TestFeed.waitFor(() -> groups.getChildCount() == 3);
        // Back from another app, the groups are listed anew.
        View firstRow = groups.getChildAt(0);
        // Pausing and resuming rebuilds the rows, so the first child is a new view afterwards.
        screen.pause().resume();
        TestFeed.waitFor(() -> groups.getChildCount() == 3 && groups.getChildAt(0) != firstRow);

        assertEquals("Municipal Court", ((TextView) groups.getChildAt(0).findViewById(R.id.lblGroupItemName)).getText().toString());
        SwitchCompat court = groups.getChildAt(0).findViewById(R.id.swcGroupItem);
        SwitchCompat parks = groups.getChildAt(1).findViewById(R.id.swcGroupItem);
        assertFalse(court.isChecked());
        assertTrue(parks.isChecked());

        // Turning the first group on and the second off leaves only group 1 chosen, which is
        // stored as "1".
        court.performClick();
        parks.performClick();
        // Clears earlier starts so the next started service is the one the confirm button
        // launches.
        app.clearStartedServices();
        activity.findViewById(R.id.btnGroupsMain).performClick();

        assertEquals("1", globals.getGroupRef().toString());
        assertEquals("1", globals.getSharedPreferences("BelmontCourts-Generic", Context.MODE_PRIVATE)
                .getString("GroupRef", null));
        Intent service = app.getNextStartedService();
        assertNotNull(service);
        assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());
        assertEquals(Main.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
