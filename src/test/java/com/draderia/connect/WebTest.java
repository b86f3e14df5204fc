/*
 * Drives the Main activity under Robolectric through its web screens and checks what each one
 * loads, shows, posts or hands to the system. setUp starts TestFeed, marks the application
 * initialized with group 1 and builds Main, so each test starts from a fresh activity. After each
 * click the main looper is idled, because the loads and list updates it starts are posted to that
 * looper. The PostRecordingWebView shadow from NewsEventsTest keeps what was posted through the
 * web view, so the tests can read the posted URL and body. Page progress is fed to the web view's
 * chrome client by hand, because the shadowed WebView loads nothing.
 */
package com.draderia.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadow.api.Shadow;

/**
 * Jobs 11 (Web content, from Home and from Resources) and 15 (Web site), from Main with group 1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NewsEventsTest.PostRecordingWebView.class)
public class WebTest {

    private ShadowApplication app;
    private Main main;

    @Before
    public void setUp() {
        TestFeed.start();
        Globals globals = (Globals) RuntimeEnvironment.getApplication();
        // Both values are set before the activity is built, so they are already in place when
        // setup() runs its lifecycle.
        globals.setInitialized(true);
        globals.setGroupRef(new int[] { 1 });
        app = shadowOf(globals);
        // setup() takes the activity through create, start and resume, so its views can be found
        // right away.
        main = Robolectric.buildActivity(Main.class, new Intent(globals, Main.class)).setup().get();
    }

    @Test
    public void homeLinkLoadsItsUrlAndSharesItOnceLoaded() {
        View schedule = main.findViewById(R.id.btnHomeActionButton1);
        // The button may have no listener yet when the activity appears, so the click waits until
        // one is set.
        TestFeed.waitFor(schedule::hasOnClickListeners);
        schedule.performClick();
        // idleFor runs every task that is posted or delayed to within one second, which gives the
        // web screen time to open and start its load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        WebView web = main.findViewById(R.id.wvWebsite);
        assertEquals("https://court.example/schedule", shadowOf(web).getLastLoadedUrl());
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        assertFalse(menu.findItem(R.id.btnShare).isVisible());

        // Progress 100 stands for a finished page, and only then does the share item become
        // visible.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertTrue(menu.findItem(R.id.btnShare).isVisible());
        menu.performIdentifierAction(R.id.btnShare, 0);
        Intent chooser = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real share intent in EXTRA_INTENT, and that intent holds the URL
        // as plain text.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://court.example/schedule", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void resourceDocumentIsPostedToTheFeed() {
        openResources();
        clickRow("Court Calendar");

        WebView web = main.findViewById(R.id.wvWebsite);
        NewsEventsTest.PostRecordingWebView shadow = Shadow.extract(web);
        assertEquals(AppConstants.XMLResourceRootUrl, shadow.postedUrl);
        assertEquals("apiMethod=displayResource&url=https%3A%2F%2Fcourt.example%2Fcalendar.pdf&type=document",
                shadow.postedData);
    }

    @Test
    public void downloadDocumentGoesToTheSystem() {
        openResources();
        clickRow("Forms");
        // The Forms row opens a new list, so the looper is idled before the next row is looked up
        // in it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        clickRow("Fee Waiver Form");

        Intent view = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://court.example/fee-waiver.pdf"), view.getData());
        // A downloadable document only starts ACTION_VIEW, so nothing is posted through the web
        // view.
        assertNull(((NewsEventsTest.PostRecordingWebView) Shadow.extract(main.findViewById(R.id.wvWebsite))).postedUrl);
    }

    @Test
    public void webSiteKeepsPortalLinksAndSendsOthersToTheSystem() {
        main.setCurrentTab(4);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btnMoreWebsite).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        WebView web = main.findViewById(R.id.wvWebsite);
        assertEquals(AppConstants.WebSiteUrl, shadowOf(web).getLastLoadedUrl());
        View progress = main.findViewById(R.id.wvProgress);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        // The progress bar stays shown while the page is below 100 and is hidden once it reaches
        // 100.
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, progress.getVisibility());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // False lets the WebView load the link itself, so no activity may be started; true means
        // the app took the link and opened it with ACTION_VIEW.
        assertFalse(client.shouldOverrideUrlLoading(web, request("https://" + AppConstants.Domain + "/courts")));
        assertNull(app.getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(web, request("https://elsewhere.example/page")));
        Intent view = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://elsewhere.example/page"), view.getData());
    }

    private void openResources() {
        main.setCurrentTab(2);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the shown resource list to hold the row, lays it out and taps it. */
    private void clickRow(String title) {
        // The list is filled from the feed after the tab opens, so the lookup is repeated until
        // the row appears.
        TestFeed.waitFor(() -> row(title) != null);
        row(title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(String title) {
        // Each lookup first runs 20 ms of the looper, which lets the list bind and lay out its
        // rows between polls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        RecyclerView list = main.findViewById(R.id.listResources);
        // Only rows attached to the RecyclerView are children, so a row that is not laid out is
        // not found. A missing list also gives null and keeps the wait going.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            TextView label = item.findViewById(R.id.lblResourceItemLabel);
            if (title.equals(label.getText().toString())) {
                // The click goes to the container inside the row, not to the row's root view.
                return item.findViewById(R.id.layoutResourceItemContainer);
            }
        }
        return null;
    }

    /**
     * Builds a main-frame GET request with a gesture and null headers, enough to call
     * shouldOverrideUrlLoading directly.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return null; }
        };
    }
}
