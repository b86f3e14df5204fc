/*
 * Robolectric tests that drive the Main activity against the test feed: tab 3 lists locations and
 * opens the map screen, the More tab leads to contacts and the dialer, and the toolbar search
 * filters these lists. Each test starts from the same setup, which points the app at the feed and
 * marks the globals initialized with groups 1 and 2 before Main is built, so Main's screens load
 * data instead of sending the user back to Splash. The helpers poll the feed-driven list and map
 * until the expected rows or pins exist, then read row text and map state for the assertions.
 */
package com.draderia.connect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/**
 * Jobs 12 and 13: the locations list through to the map, the contacts list and its dialer, and
 * the toolbar search over these lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class ContactsLocationsTest {

    /**
     * Kept besides the activity so a test can pause and resume Main, as when returning from system
     * settings.
     */
    private ActivityController<Main> controller;
    private Main main;

    /**
     * The globals are set before buildActivity so Main finds them ready when setup runs its create
     * and resume steps.
     */
    @Before
    public void startMain() {
        TestFeed.start();
        Globals globals = (Globals) RuntimeEnvironment.getApplication();
        globals.setGroupRef(new int[] {1, 2});
        globals.setInitialized(true);
        controller = Robolectric.buildActivity(Main.class, new Intent());
        main = controller.setup().get();
    }

    private RecyclerView list() {
        return main.findViewById(R.id.listContactsLocations);
    }

    /** Waits until the list shows that many rows. */
    private void waitForRows(int count) {
        // Both the adapter count and the child count must match, so the wait ends only after the
        // rows are laid out and can be read or clicked.
        TestFeed.waitFor(() -> list() != null && list().getAdapter() != null
                && list().getAdapter().getItemCount() == count && list().getChildCount() == count);
    }

    /**
     * Reads one text line of a laid-out row; it assumes the row exists, so call it only after
     * waitForRows.
     */
    private String line(int row, int id) {
        return ((TextView) list().getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Advances the main looper by 300 ms, which lets a screen's slide-in transition finish before
     * the test looks up the new fragment.
     */
    private static void slide() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The device is in Chicago. */
    private static Application deviceWithLocation() {
        // Sets a fresh last known GPS fix on the shadow LocationManager and returns the
        // application, so a test can then grant or withhold location permissions on it.
        Application app = RuntimeEnvironment.getApplication();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(41.8781);
        here.setLongitude(-87.6298);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        return app;
    }

    /** Waits for the map screen's map to show both pins with the loading overlay gone. */
    private GoogleMap waitForMapWithPins() {
        // The map screen is the fragment in the tab content area; the map itself is taken from its
        // child map fragment through getMapAsync, and the wait needs both pins and the loading
        // overlay gone.
        Fragment maps = main.getSupportFragmentManager().findFragmentById(R.id.realTabContent);
        assertTrue(maps instanceof GoogleMaps);
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) maps.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        TestFeed.waitFor(() -> map[0] != null && map[0].getMarkers().size() == 2
                && main.findViewById(R.id.layoutMapLoadingOverlay).getVisibility() == View.GONE);
        return map[0];
    }

    /**
     * Grants both location permissions up front, so opening the first location goes straight to a
     * map with the device pin and the place pin.
     */
    @Test
    public void locationOpensMapWithPlaceAndMyLocationInView() {
        shadowOf(deviceWithLocation()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        main.setCurrentTab(3);
        waitForRows(2);
        assertEquals("City Hall", line(0, R.id.lblContactsLocationsItemLine1));
        assertEquals("100 Main Street", line(0, R.id.lblContactsLocationsItemLine2));
        assertEquals("(555) 010-0000", line(0, R.id.lblContactsLocationsItemLine3));

        list().getChildAt(0).performClick();
        slide();
        GoogleMap map = waitForMapWithPins();
        // The camera first moves close in, then zooms out to fit both pins; a zoom below 12 marks
        // that second move as done.
        TestFeed.waitFor(() -> map.getCameraZoom() < 12f);

        List<Marker> pins = map.getMarkers();
        assertEquals("My Location", pins.get(0).getTitle());
        assertEquals(41.8781, pins.get(0).getPosition().latitude, 1e-9);
        assertEquals("City Hall", pins.get(1).getTitle());
        // The place's snippet joins its address line, city line and phone with a vertical bar.
        assertEquals("100 Main Street|Springfield, IL 62701|(555) 010-0000", pins.get(1).getSnippet());
        assertEquals(39.7990, pins.get(1).getPosition().latitude, 1e-9);
        assertEquals(-89.6440, pins.get(1).getPosition().longitude, 1e-9);

        // The camera is centred between the pins, zoomed out from the first close-up to fit both.
        LatLng target = map.getCameraTarget();
        // The target is the midpoint of the two pins: (41.8781 + 39.7990) / 2 = 40.83855 and
        // (-87.6298 - 89.6440) / 2 = -88.6369, within 0.01.
        assertEquals((41.8781 + 39.7990) / 2, target.latitude, 0.01);
        assertEquals((-87.6298 + -89.6440) / 2, target.longitude, 0.01);

        // Map type buttons, find-me, and the place's info window offering to dial its phone.
        main.findViewById(R.id.btnMapSatellite).performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        // Find-me recentres on the device fix at zoom 15.
        main.findViewById(R.id.btnMapFindMe).performClick();
        assertEquals(41.8781, map.getCameraTarget().latitude, 1e-9);
        assertEquals(15f, map.getCameraZoom(), 0f);
        map.getOnInfoWindowClickListener().onInfoWindowClick(pins.get(1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dial URI keeps only the digits of "(555) 010-0000", giving 5550100000.
        assertEquals("tel:5550100000", shadowOf(main).getNextStartedActivity().getDataString());
    }

    /**
     * No permission is granted here, so opening a location makes the map screen ask for fine and
     * coarse location together.
     */
    @Test
    public void mapAsksForBothLocationPermissionsAndStartsWhenGrantedInSettings() {
        Application app = deviceWithLocation();
        main.setCurrentTab(3);
        waitForRows(2);
        list().getChildAt(0).performClick();
        slide();
        PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Both permissions are requested in one call, fine first, and the test replies to that
        // same request code.
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                asked.requestedPermissions);

        // Denied: the screen's button leads to this app's page in system settings.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        View askAgain = main.findViewById(R.id.googleMapsLocationPermissionContainer);
        assertEquals(View.VISIBLE, askAgain.getVisibility());
        // Clears earlier launches so the next started activity is the one from the settings
        // button.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.googleMapsLocationPermissionsGrantPermission).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        // Granted there: back in the app, the map starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Pausing and resuming Main stands in for coming back from the settings screen; the map
        // then starts without another request.
        controller.pause().resume();
        waitForMapWithPins();
        assertEquals(View.GONE, askAgain.getVisibility());
    }

    /**
     * Contacts are reached from the More tab, whose button appears only after that tab's view is
     * built.
     */
    @Test
    public void contactOpensDialerWithPhoneDigits() {
        main.setCurrentTab(4);
        TestFeed.waitFor(() -> main.findViewById(R.id.btnMoreContacts) != null);
        main.findViewById(R.id.btnMoreContacts).performClick();
        slide();
        waitForRows(2);
        assertEquals("Jane Doe", line(0, R.id.lblContactsLocationsItemLine1));
        assertEquals("Court Clerk", line(0, R.id.lblContactsLocationsItemLine2));
        assertEquals("(555) 010-0001", line(0, R.id.lblContactsLocationsItemLine3));
        assertEquals("John Roe", line(1, R.id.lblContactsLocationsItemLine1));

        list().getChildAt(0).performClick();
        // Tapping a contact starts ACTION_DIAL directly, with no confirmation dialog, and the
        // number is reduced to digits as for locations.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100001", dial.getDataString());
    }

    /**
     * The query "rIvEr" matches "Riverside Park", showing the filter ignores case and leaves one
     * of the two rows.
     */
    @Test
    public void searchFiltersIgnoringCaseAndIsRestoredOnReturn() {
        main.setCurrentTab(3);
        waitForRows(2);
        MenuItem search = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.btnSearch);
        assertTrue(search.isVisible());

        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("rIvEr", false);
        waitForRows(1);
        assertEquals("Riverside Park", line(0, R.id.lblContactsLocationsItemLine1));

        // Another tab and back: a new list shows the kept query and filters by it.
        main.setCurrentTab(1);
        // Waits for the news container so the news tab has really replaced the list before
        // switching back.
        TestFeed.waitFor(() -> main.findViewById(R.id.layoutNewsEventsItemsContainer) != null);
        main.setCurrentTab(3);
        waitForRows(1);
        assertEquals("Riverside Park", line(0, R.id.lblContactsLocationsItemLine1));
        // The query text is kept exactly as typed, including its case, and the fresh list is
        // filtered by it.
        assertEquals("rIvEr", ((SearchView) search.getActionView()).getQuery().toString());
    }
}
