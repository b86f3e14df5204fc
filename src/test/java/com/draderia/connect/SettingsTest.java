/*
 * Checks group selection in Main from two places: the More tab's Settings screen and the group
 * settings opened by showSettings. Each starts with group 2, switches on group 1, saves, and
 * expects the stored list 2,1 and the alert banner showing group 1's alert. The More tab path also
 * expects RegistrationIntentService to be started.
 */
package com.draderia.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 16 (Settings) and 17 (Group settings), from Main with group 2 chosen: its alert is
 * inactive, so the banner shows only once group 1 is added.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Globals globals;
    private Main main;

    @Before
    public void setUp() {
        TestFeed.start();
        globals = (Globals) RuntimeEnvironment.getApplication();
        globals.setInitialized(true);
        globals.setGroupRef(new int[] { 2 });
        main = Robolectric.buildActivity(Main.class, new Intent(globals, Main.class)).setup().get();
        View banner = main.findViewById(R.id.layoutGlobalAlerts);
        // Waits for the banner to be gone, so its later visibility can only come from the saved
        // groups.
        TestFeed.waitFor(() -> banner.getVisibility() == View.GONE);
        // Drops services Main started at launch, so the service asserted later comes from saving.
        shadowOf(globals).clearStartedServices();
    }

    @Test
    public void moreSettingsSavesTheChosenGroups() {
        main.setCurrentTab(4);
        shadowOf(Looper.getMainLooper()).idle();

        // Settings lists the groups on resume and again when its slide-in ends: 2 x 3 rows.
        int[] rowsAdded = { 0 };
        // Registered before the click so the view-created callback fires for the new Settings
        // fragment; the count reaches 6 only after the second listing, so the switches read below
        // belong to the final rows.
        main.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                // Attaches the row counter to each Settings view as it is created; other fragments
                // are ignored.
                if (f instanceof Settings) ((ViewGroup) v.findViewById(R.id.layoutGroupMainItemContainer)).setOnHierarchyChangeListener(
                        new ViewGroup.OnHierarchyChangeListener() {
                            @Override public void onChildViewAdded(View parent, View child) { rowsAdded[0]++; }
                            @Override public void onChildViewRemoved(View parent, View child) { }
                        });
            }
        }, false);
        main.findViewById(R.id.btnMoreSettings).performClick();
        // One simulated second lets the slide-in end, after which the second listing runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestFeed.waitFor(() -> rowsAdded[0] == 6);
        LinearLayout groups = main.findViewById(R.id.layoutGroupMainItemContainer);

        assertTrue(((SwitchCompat) groups.getChildAt(1).findViewById(R.id.swcGroupItem)).isChecked());
        // Row 0, group 1, is still off; this click turns it on.
        groups.getChildAt(0).findViewById(R.id.swcGroupItem).performClick();
        // Cleared before saving, so a true value afterwards shows the save set it.
        Main.refreshGroupContent = false;
        main.findViewById(R.id.btnGroupsMain).performClick();

        assertEquals(main.getString(R.string.settings_saved), ShadowToast.getTextOfLatestToast());
        // The newly chosen group 1 is appended after 2 rather than sorted.
        assertEquals("2,1", globals.getGroupRef().toString());
        assertTrue(Main.refreshGroupContent);
        assertEquals(RegistrationIntentService.class.getName(),
                shadowOf(globals).getNextStartedService().getComponent().getClassName());
        assertBannerShowsGroupOneAlert();
    }

    @Test
    public void groupSettingsSaveOnBack() {
        main.showSettings();
        TabWidget tabs = main.findViewById(android.R.id.tabs);
        // The tab bar is hidden while group settings is shown.
        assertEquals(View.GONE, tabs.getVisibility());
        // Back before the groups have loaded keeps the stored groups.
        shadowOf(Looper.getMainLooper()).idle();
        // Only idle() ran, so the slide-in has not ended and no groups were loaded; Back then
        // leaves group 2 unchanged.
        main.onBackPressed();
        assertEquals("2", globals.getGroupRef().toString());
        main.showSettings();

        // The groups are fetched once the slide-in has ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LinearLayout groups = main.findViewById(R.id.layoutGroupMainItemContainer);
        // The feed holds three groups, giving three rows.
        TestFeed.waitFor(() -> groups.getChildCount() == 3);

        SwitchCompat court = groups.getChildAt(0).findViewById(R.id.swcGroupItem);
        assertFalse(court.isChecked());
        court.performClick();
        // Back alone saves the changed switch in this path.
        main.onBackPressed();

        assertEquals("2,1", globals.getGroupRef().toString());
        // Leaving group settings brings the tab bar back.
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertBannerShowsGroupOneAlert();
    }

    private void assertBannerShowsGroupOneAlert() {
        View banner = main.findViewById(R.id.layoutGlobalAlerts);
        // The banner updates asynchronously after the save, so it is polled rather than read once.
        TestFeed.waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("Road closure on Main Street",
                ((TextView) main.findViewById(R.id.lblGlobalAlert)).getText().toString());
    }
}
