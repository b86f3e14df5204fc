/*
 * Robolectric tests of the feed path: the global alert banner in Main, the alert detail opened by
 * a tap or by a notification extra, the SAX handler that turns alert XML into AlertsData, and the
 * way APIRequest reports a refused request to its callback. Each test points the app at the test
 * feed and marks the globals initialized, and a test picks its group refs before Main is built,
 * since the alert shown depends on those groups.
 */
package com.draderia.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    /**
     * The alert message the test feed serves for group 1; the banner, the detail view and the
     * parsing test all compare against it.
     */
    private static final String ALERT = "Road closure on Main Street";

    private Globals globals;

    @Before
    public void pointAtFeed() {
        TestFeed.start();
        globals = (Globals) RuntimeEnvironment.getApplication();
        globals.setInitialized(true);
    }

    /**
     * The refs are set before the activity is built, because Main checks alerts for the current
     * groups while starting.
     */
    private Main startMain(int... groupRef) {
        globals.setGroupRef(groupRef);
        return Robolectric.buildActivity(Main.class).setup().get();
    }

    @Test
    public void alertBannerShowsTheAlertOfTheGroupsOnly() {
        Main main = startMain(1);
        View banner = main.findViewById(R.id.layoutGlobalAlerts);
        TestFeed.waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals(ALERT, ((TextView) main.findViewById(R.id.lblGlobalAlert)).getText().toString());

        // Group 3 has no alert, so rechecking after the switch must hide the banner that group 1
        // showed.
        globals.setGroupRef(new int[]{3});
        main.checkGlobalAlerts();
        TestFeed.waitFor(() -> banner.getVisibility() == View.GONE);
    }

    @Test
    public void tappingTheBannerOpensTheAlertDetail() {
        Main main = startMain(1);
        View banner = main.findViewById(R.id.layoutGlobalAlerts);
        TestFeed.waitFor(() -> banner.getVisibility() == View.VISIBLE);

        banner.performClick();
        waitForAlertDetail(main);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void alertNotificationLaunchShowsTheAlertDetail() {
        globals.setGroupRef(new int[]{1});
        // The "nhCategory" extra set to "alert" makes Main open the alert detail at launch,
        // without a banner tap.
        Main main = Robolectric.buildActivity(Main.class, new Intent(globals, Main.class).putExtra("nhCategory", "alert")).setup().get();
        waitForAlertDetail(main);
    }

    /** The detail asks the feed once its slide-in has ended. */
    private static void waitForAlertDetail(Main main) {
        // Each poll advances the main looper by 100 ms, so the slide-in can end and the feed
        // request can start and return.
        TestFeed.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            TextView detail = main.findViewById(R.id.lblAlertDetail);
            return detail != null && ALERT.contentEquals(detail.getText());
        });
    }

    @Test
    public void fieldNamesMatchInAnyCaseButRootOnlyExactly() throws Exception {
        // Field tags in upper, lower or mixed case all fill the matching AlertsData value.
        AlertsHandler handler = parse(new AlertsHandler(), "<Root><ID>11</ID><message>" + ALERT + "</message><ACTIVE>T</ACTIVE></Root>");
        AlertsData alert = (AlertsData) handler.getResultObject();
        assertEquals("11", alert.getId());
        assertEquals(ALERT, alert.getMessage());
        assertEquals("T", alert.getActive());

        // Without an exact Root the first field has nothing to fill, parsing stops and no result is left.
        AlertsHandler noRoot = new AlertsHandler();
        // A lower-case root never creates the result object, so the first field throws while
        // parsing, and the handler keeps no result.
        assertThrows(Exception.class, () -> parse(noRoot, "<root><Id>11</Id></root>"));
        assertNull(noRoot.getResultObject());
    }

    @Test
    public void feedRefusingTheRequestReachesTheCallbackAsNetworkStatus() {
        // A one-element array lets the anonymous callback store the result where the test's lambda
        // can read it.
        APIResult[] reply = new APIResult[1];
        APIRequest request = new APIRequest(new WeakReference<Context>(RuntimeEnvironment.getApplication()), new APIRequestInterface() {
            @Override
            public void apiResultPreExecute() { }
            @Override
            public void apiResultCallback(APIResult result) { reply[0] = result; }
            @Override
            public void apiResultPostExecute() { }
        });
        // The feed refuses this method name, and the request reports that as STATUS_NETWORK rather
        // than throwing.
        request.setApiMethod("getNothing");
        request.setApiHandler(new AlertsHandler());
        request.setApiParams(new HashMap<String, String>());
        request.execute();

        TestFeed.waitFor(() -> reply[0] != null);
        assertEquals(AppConstants.STATUS_NETWORK, reply[0].getApiResultCode());
    }

    /**
     * Runs the handler over an in-memory XML string with the platform SAX parser and returns the
     * same handler, so callers read its result.
     */
    private static <T extends APIHandler> T parse(T handler, String xml) throws Exception {
        XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        reader.setContentHandler(handler);
        reader.parse(new InputSource(new StringReader(xml)));
        return handler;
    }
}
