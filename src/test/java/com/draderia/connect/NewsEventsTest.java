/*
 * Exercises the news and events lists inside Main against the feed served through TestFeed. It
 * checks row texts, the detail web view's POST request, the toolbar share intent, the
 * add-to-calendar insert intent, and launches from a notification extra. Each test sets the groups
 * in Globals, builds Main, switches tab, and polls with TestFeed.waitFor until the feed's rows
 * reach the view. A WebView shadow records postUrl calls, and the detail helpers read them back
 * through Shadow.extract so the request body can be asserted.
 */
package com.draderia.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Locale;

/**
 * Jobs 7, 8, 9 and 21: the news list, the events list with add-to-calendar, the detail's web view
 * and share, and a launch from a news notification.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NewsEventsTest.PostRecordingWebView.class)
public class NewsEventsTest {

    /** Robolectric's web view drops postUrl; this one keeps what was posted. */
    @Implements(WebView.class)
    public static class PostRecordingWebView extends ShadowWebView {
        /**
         * Set by the last postUrl call on this web view; both fields stay null until one happens.
         */
        String postedUrl;
        String postedData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            // Decoded with the platform default charset; the bodies asserted here are plain form
            // fields.
            postedData = new String(postData);
        }
    }

    /**
     * The url returned by TestFeed.start; the detail pages are expected to be posted to it.
     */
    private String feedUrl;

    @Before
    public void startFeed() {
        // Must run before the app first reads its feed url, so before any Main is built.
        feedUrl = TestFeed.start();
    }

    /**
     * groups becomes Globals' group list; a non-null nhCategory is added as the extra a
     * notification launch carries, in the form type|id.
     */
    private Main startMain(int[] groups, String nhCategory) {
        Globals globals = (Globals) RuntimeEnvironment.getApplication();
        globals.setGroupRef(groups);
        globals.setInitialized(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main.class);
        if (nhCategory != null) {
            intent.putExtra("nhCategory", nhCategory);
        }
        return Robolectric.buildActivity(Main.class, intent).setup().get();
    }

    private static ViewGroup rows(Main main) {
        // Looked up afresh on each call because the list can be absent while screens change;
        // callers that wait check it for null first.
        return main.findViewById(R.id.layoutNewsEventsItemsContainer);
    }

    private static String rowText(Main main, int row, int id) {
        // Reads the TextView with the given id inside the given row.
        return ((TextView) rows(main).getChildAt(row).findViewById(id)).getText().toString();
    }

    /** Taps a row and lets the detail slide in. */
    private static void open(Main main, int row) {
        rows(main).getChildAt(row).performClick();
        // Advances the main looper's clock 300 ms so the slide-in can complete; waitFor's idle()
        // runs only tasks already due and never moves the clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TestFeed.waitFor(() -> main.findViewById(R.id.wvNewsEventsDetail) != null);
    }

    private static PostRecordingWebView detailWebView(Main main) {
        // Returns the recording shadow itself, so its fields reflect any later posts too.
        return Shadow.extract(main.findViewById(R.id.wvNewsEventsDetail));
    }

    @Test
    public void newsTabListsNewsAndOpensDetailThatShares() {
        Main main = startMain(new int[] {1, 2}, null);
        main.setCurrentTab(1);
        // With groups 1 and 2 this feed yields two news rows.
        TestFeed.waitFor(() -> rows(main) != null && rows(main).getChildCount() == 2);
        assertEquals("Courthouse hours extended", rowText(main, 0, R.id.lblNewsEventsItemHeadline));
        assertEquals("Posted 03/01/2027", rowText(main, 0, R.id.lblNewsEventsItemDetailLine1));
        assertEquals("The courthouse is open until 7 PM on Thursdays.", rowText(main, 0, R.id.lblNewsEventsItemDetailLine2));
        assertEquals("Spring sports sign-up", rowText(main, 1, R.id.lblNewsEventsItemHeadline));

        open(main, 0);
        PostRecordingWebView webView = detailWebView(main);
        // The detail is loaded by a POST to the feed url, with the content id and type as form
        // fields.
        assertEquals(feedUrl, webView.postedUrl);
        assertEquals("apiMethod=displayWebView&contentId=501&contentType=news", webView.postedData);
        // For a news item the action bar holding add-to-calendar stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.layoutViewActionContainer).getVisibility());

        // Once the page has finished, the toolbar's share button shares the item's ShareUrl.
        WebView view = main.findViewById(R.id.wvNewsEventsDetail);
        // The shadow never finishes a page load itself, so onPageFinished is called by hand; the
        // share button is expected to be visible afterwards.
        webView.getWebViewClient().onPageFinished(view, feedUrl);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.btnShare).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.btnShare, 0);
        // Share goes through a chooser; the actual share intent travels in its EXTRA_INTENT extra.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://court.example/news/501", share.getStringExtra(Intent.EXTRA_TEXT));

        // A window opened by the page's script, not by a tapped link, has no URL and opens nothing.
        webView.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
        // With an unknown hit type and no extra, onCreateWindow returns false and no activity is
        // started.
        assertFalse(webView.getWebChromeClient().onCreateWindow(view, false, false, null));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void groupWithoutNewsShowsNoNewsMessage() {
        // Group 3 has no news in this feed, so the empty-state panel is expected instead of rows.
        Main main = startMain(new int[] {3}, null);
        main.setCurrentTab(1);
        TestFeed.waitFor(() -> main.findViewById(R.id.layoutNewsEventsNoItems) != null
                && main.findViewById(R.id.layoutNewsEventsNoItems).getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.news_events_no_news),
                ((TextView) main.findViewById(R.id.lblNoItemsHeader)).getText().toString());
        assertEquals(0, rows(main).getChildCount());
    }

    @Test
    public void eventsAddToCalendarWithTimesAndAllDayFlag() throws Exception {
        Main main = startMain(new int[] {1}, null);
        main.setCurrentTab(4);
        // Events is reached from the More tab through its Events button.
        TestFeed.waitFor(() -> main.findViewById(R.id.btnMoreEvents) != null);
        main.findViewById(R.id.btnMoreEvents).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TestFeed.waitFor(() -> rows(main) != null && rows(main).getChildCount() == 2);
        // Row 0 is a timed event showing start and end times, and row 1 an all-day event showing
        // only its date.
        assertEquals("When: 03/15/2027 06:00 PM - 08:00 PM", rowText(main, 0, R.id.lblNewsEventsItemDetailLine1));
        assertEquals("04/02/2027 All day", rowText(main, 1, R.id.lblNewsEventsItemDetailLine1));

        open(main, 0);
        assertEquals("apiMethod=displayWebView&contentId=601&contentType=event", detailWebView(main).postedData);
        main.findViewById(R.id.btnNewsEventsAddToCalendar).performClick();
        Intent insert = shadowOf(main).getNextStartedActivity();
        // The expected times are parsed with the same pattern in the default time zone, so the
        // intent's times must be computed in local time too.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US);
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
        assertEquals(format.parse("03/15/2027 06:00 PM").getTime(), insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(format.parse("03/15/2027 08:00 PM").getTime(), insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        assertEquals("Town Meeting", insert.getStringExtra(CalendarContract.Events.TITLE));
        // A timed event leaves ALL_DAY out entirely rather than setting it to false.
        assertFalse(insert.hasExtra(CalendarContract.Events.ALL_DAY));

        // Back to the list; the all-day event carries the flag.
        main.onBackPressed();
        // Going back replays a slide, so the clock is moved again before the rows are awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TestFeed.waitFor(() -> rows(main) != null && rows(main).getChildCount() == 2);
        open(main, 1);
        main.findViewById(R.id.btnNewsEventsAddToCalendar).performClick();
        // The all-day row's insert intent carries ALL_DAY set to true.
        assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra(CalendarContract.Events.ALL_DAY, false));
    }

    @Test
    public void newsNotificationLaunchOpensThatItem() {
        // The extra news|502 names the news tab and item 502, which Main is expected to open
        // without any tap.
        Main main = startMain(new int[] {1, 2}, "news|502");
        TabHost tabHost = main.findViewById(android.R.id.tabhost);
        assertEquals("NewsTabGroup", tabHost.getCurrentTabTag());
        TestFeed.waitFor(() -> main.findViewById(R.id.wvNewsEventsDetail) != null);
        assertEquals("apiMethod=displayWebView&contentId=502&contentType=news", detailWebView(main).postedData);
        // The notification type is expected to be cleared to an empty string once it has been
        // handled.
        assertEquals("", main.getNotificationType());
    }

    @Test
    public void eventsNotificationLaunchOpensThatEvent() {
        Main main = startMain(new int[] {1}, "events|602");
        TabHost tabHost = main.findViewById(android.R.id.tabhost);
        // An events notification lands on the More tab, from which Events is reached.
        assertEquals("MoreTabGroup", tabHost.getCurrentTabTag());
        TestFeed.waitFor(() -> main.findViewById(R.id.wvNewsEventsDetail) != null);
        assertEquals("apiMethod=displayWebView&contentId=602&contentType=event", detailWebView(main).postedData);
    }
}
