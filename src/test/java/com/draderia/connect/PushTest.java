/*
 * Covers push notifications inside Robolectric in two paths. In the first, a new token starts
 * RegistrationIntentService, which registers the token with the notification hub under tags built
 * from the chosen groups and stores the result in the default shared preferences. In the second,
 * an incoming message becomes a posted notification with a tap intent for Main, plus a launcher
 * badge broadcast. The hub work runs off the main thread, so the registration test waits on the
 * preferences with awaitHub instead of idling the looper.
 */
package com.draderia.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.RemoteMessage;
import com.microsoft.windowsazure.messaging.NotificationHub;
import com.microsoft.windowsazure.notifications.NotificationsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Push registration with the notification hub and push messages turned into notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Broadcast action used for the launcher badge; the message test registers a receiver entry
     * for it before the message arrives.
     */
    private static final String BADGE_ACTION = "me.leolin.shortcutbadger.BADGE_COUNT_UPDATE";

    // Job 19: a new token starts RegistrationIntentService, which registers it with the group tags
    // once; a changed group list replaces the registration. The hub calls run off the main thread,
    // so the main looper is not run here.
    @Test
    public void newTokenRegistersWithGroupTagsOnce() {
        Globals globals = (Globals) RuntimeEnvironment.getApplication();
        globals.setGroupRef(new int[]{1, 2});
        // onNewToken is expected to start the registration service, whose recorded intent is
        // reused below.
        Robolectric.buildService(PushIDService.class).create().get().onNewToken("token");
        Intent started = shadowOf(globals).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());

        RegistrationIntentService service = Robolectric.buildService(RegistrationIntentService.class, started).create().get();
        // onHandleIntent is called directly on the test thread, while the hub calls it makes
        // complete on other threads.
        service.onHandleIntent(started);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(globals);
        // Each group becomes groupRef_N, followed by the device and push-type tags, all
        // comma-joined into a single tag string.
        String tags = "groupRef_1,groupRef_2,deviceID_ANDROID,pushType_fcmV1";
        awaitHub(() -> tags.equals(prefs.getString("RegistrationTags", null)));
        // Read only after the wait has seen the saved tags, so the id is already stored.
        String id = prefs.getString("RegistrationID", null);
        assertEquals(tags, prefs.getString("RegistrationTags", null));
        assertEquals(id, NotificationHub.getCurrentRegistration().getRegistrationId());
        assertEquals(List.of(tags), NotificationHub.getCurrentRegistration().getTags());
        // The hub's PNS handle must equal the FCM token kept in preferences.
        assertEquals(prefs.getString("FCMToken", null), NotificationHub.getCurrentRegistration().getPNSHandle());

        // The same token and tags again: given its time, it leaves the registration as it is.
        service.onHandleIntent(started);
        // A condition that never holds makes this wait the full two seconds, giving any unwanted
        // re-registration time to appear.
        awaitHub(() -> false);
        assertEquals(id, NotificationHub.getCurrentRegistration().getRegistrationId());

        // The group list is now just 3, so the tags differ and a new registration id is expected.
        globals.setGroupRef(new int[]{3});
        service.onHandleIntent(started);
        // Defaulting to the old id keeps the condition false until a different id has been stored.
        awaitHub(() -> !id.equals(prefs.getString("RegistrationID", id)));
        assertNotEquals(id, prefs.getString("RegistrationID", null));
        assertEquals(List.of("groupRef_3,deviceID_ANDROID,pushType_fcmV1"), NotificationHub.getCurrentRegistration().getTags());
    }

    /** Sleeps, without running the main looper, until done holds or about 2 s have passed. */
    private static void awaitHub(BooleanSupplier done) {
        // 100 rounds of 20 ms cap the wait at about two seconds; it returns as soon as done holds.
        for (int round = 0; round < 100 && !done.getAsBoolean(); round++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Once the flag is restored, each later sleep throws at once, so the remaining
                // rounds pass without delay.
                Thread.currentThread().interrupt();
            }
        }
    }

    // Job 20: a message reaching PushIDService is posted as a notification that opens Main.
    @Test
    public void messagePostsNotificationOpeningMain() {
        Globals globals = (Globals) RuntimeEnvironment.getApplication();
        globals.setGroupRef(new int[]{1});
        // Registers PushHandler to handle incoming messages before one is delivered.
        NotificationsManager.handleNotifications(globals, NotificationSettings.SenderId, PushHandler.class);
        Map<String, String> data = new HashMap<>();
        data.put("message", "Road closure on Main Street");
        data.put("category", "alert");
        // The badge arrives as a string in the message data and is expected as the int 2 in the
        // badge broadcast.
        data.put("badge", "2");
        // A launcher that takes ShortcutBadger's badge broadcast.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "launcher";
        launcher.activityInfo.name = "launcher.BadgeReceiver";
        // Makes the badge action resolve to this fake launcher entry.
        shadowOf(globals.getPackageManager()).addResolveInfoForIntent(new Intent(BADGE_ACTION), launcher);

        // The message is handed straight to onMessageReceived, the way FCM delivers it to the
        // service.
        Robolectric.buildService(PushIDService.class).create().get().onMessageReceived(new RemoteMessage(data));

        List<Notification> posted = shadowOf(globals.getSystemService(NotificationManager.class)).getAllNotifications();
        // One message must yield exactly one posted notification.
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("Town Hall", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Road closure on Main Street", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Main.class.getName(), tap.getComponent().getClassName());
        // The tap intent flags its notification origin and passes the message category on to Main.
        assertTrue(tap.getBooleanExtra("nhLoaded", false));
        assertEquals("alert", tap.getStringExtra("nhCategory"));
        // The first recorded broadcast is expected to be the badge update.
        Intent badge = shadowOf(globals).getBroadcastIntents().get(0);
        assertEquals(BADGE_ACTION, badge.getAction());
        assertEquals(2, badge.getIntExtra("badge_count", 0));
    }
}
