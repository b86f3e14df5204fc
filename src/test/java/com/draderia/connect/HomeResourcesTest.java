/*
 * Robolectric tests of the Home tab's link buttons and the Resources tab's folder tree against the
 * test feed, with group 1 selected. Home links either leave the app through an ACTION_VIEW intent
 * or open a WebContent fragment, and resource rows open folders, the empty-folder view or a
 * document in WebContent. The helpers idle the main looper so slide transitions and layout run
 * before a test finds a row or reads the top fragment in the tab content area.
 */
package com.draderia.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeResourcesTest {

    private Globals globals;
    private Main main;

    @Before
    public void startMain() {
        TestFeed.start();
        globals = (Globals) RuntimeEnvironment.getApplication();
        // Group 1 has home links and resources in the test feed; the pull-to-refresh test later
        // switches to group 3, which has none.
        globals.setGroupRef(new int[]{1});
        globals.setInitialized(true);
        main = Robolectric.buildActivity(Main.class).setup().get();
    }

    @Test
    public void homeLinksGetTheirIconsAndOpenTheirTargets() {
        ImageView schedule = main.findViewById(R.id.btnHomeActionButton1);
        // Icons are set once the feed's home links arrive, so a drawable on the first button marks
        // that load as done.
        TestFeed.waitFor(() -> schedule.getDrawable() != null);
        assertEquals(R.drawable.home_icon_schedule, shadowOf(schedule.getDrawable()).getCreatedFromResId());
        ImageView payFines = main.findViewById(R.id.btnHomeActionButton2);
        assertEquals(R.drawable.home_icon_pay_fines, shadowOf(payFines.getDrawable()).getCreatedFromResId());

        // This link's target is handed to the system as ACTION_VIEW with its URL, while the
        // schedule link opens inside the app in WebContent with its URL as the argument.
        payFines.performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://pay.example/fines", view.getDataString());

        schedule.performClick();
        Fragment top = settledTop();
        assertTrue(top instanceof WebContent);
        assertEquals("https://court.example/schedule", top.getArguments().getString("URL"));
    }

    @Test
    public void resourcesOpenFoldersDocumentsAndTheEmptyFolderView() {
        // Tab 2 is Resources; its top level lists both the Court Calendar document and the Forms
        // and Archive folders.
        main.setCurrentTab(2);
        TestFeed.waitFor(() -> row("Court Calendar") != null);
        assertNotNull(row("Forms"));

        click(row("Forms"));
        TestFeed.waitFor(() -> row("Fee Waiver Form") != null);
        // Back from a folder returns to the parent listing, shown by the Archive row appearing
        // again.
        main.onBackPressed();
        TestFeed.waitFor(() -> row("Archive") != null);

        click(row("Archive"));
        // An empty folder shows the no-items view instead of rows, and its button returns to the
        // parent level.
        TestFeed.waitFor(() -> main.findViewById(R.id.layoutResourcesNoItems).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.btnNoItemsGoBack).performClick();
        TestFeed.waitFor(() -> row("Court Calendar") != null);

        click(row("Court Calendar"));
        Fragment top = settledTop();
        assertTrue(top instanceof WebContent);
        // A document opens WebContent with the "displayResource" method and its document URL, so
        // WebContent posts to the feed instead of loading the URL directly.
        assertEquals("displayResource", top.getArguments().getString("API_METHOD"));
        assertEquals("https://court.example/calendar.pdf", top.getArguments().getString("URL"));
    }

    @Test
    public void pullToRefreshFetchesTheResourcesAgain() throws Exception {
        main.setCurrentTab(2);
        TestFeed.waitFor(() -> row("Court Calendar") != null);

        // Group 3 has no resources, so only a new fetch turns the list into the no-items view.
        globals.setGroupRef(new int[]{3});
        // A pull ends in the spinner's view animation, which Robolectric never finishes as it does not
        // draw; so the pull's end calls the listener Resources set, as that animation's end would.
        SwipeRefreshLayout swipe = main.findViewById(R.id.layoutResourceSwipeContainer);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        TestFeed.waitFor(() -> {
            idle();
            return main.findViewById(R.id.layoutResourcesNoItems).getVisibility() == View.VISIBLE;
        });
    }

    /** The resource row with this title, once laid out. */
    private View row(String title) {
        // Idles first so pending layout has run, then scans only rows currently laid out; it
        // returns null when the list is absent or no row has that title.
        idle();
        RecyclerView list = main.findViewById(R.id.listResources);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView label = child.findViewById(R.id.lblResourceItemLabel);
            if (title.contentEquals(label.getText())) {
                return child;
            }
        }
        return null;
    }

    private static void click(View row) {
        // Clicks go to the row's inner container, since that view handles the tap.
        row.findViewById(R.id.layoutResourceItemContainer).performClick();
    }

    private Fragment settledTop() {
        // Idles first so a started transition has put the new fragment in the tab content area
        // before it is read.
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.realTabContent);
    }

    /** Lets frames and slide animations run. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
