/*
 * Stand-in for the Azure Notification Hubs manager
 * (com.microsoft.windowsazure.notifications.NotificationsManager). It remembers the app's handler
 * class in its own preferences file, so a push message that starts the process finds it;
 * FirebaseMessagingService (stand-in) hands each message to a new instance of that class.
 */
package com.microsoft.windowsazure.notifications;

import android.content.Context;
import android.content.SharedPreferences;

public class NotificationsManager {

    private static final String PREFERENCES = "windowsazure.notifications";
    private static final String KEY_HANDLER = "handlerClass";

    public static void handleNotifications(Context context, String senderId,
                                           Class<? extends NotificationsHandler> handlerClass) {
        preferences(context).edit()
                .putString(KEY_HANDLER, handlerClass.getName())
                .apply();
    }

    /** The handler class last given to handleNotifications, or null when none was given. */
    public static Class<? extends NotificationsHandler> getHandlerClass(Context context) {
        String name = preferences(context).getString(KEY_HANDLER, null);
        if (name == null) {
            return null;
        }
        try {
            return Class.forName(name, true, context.getClassLoader()).asSubclass(NotificationsHandler.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Notifications handler not found: " + name, e);
        }
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
