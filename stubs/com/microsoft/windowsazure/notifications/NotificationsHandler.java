/*
 * Stand-in for the Azure Notification Hubs handler base class
 * (com.microsoft.windowsazure.notifications.NotificationsHandler). The app subclasses it; the
 * base ignores messages.
 */
package com.microsoft.windowsazure.notifications;

import android.content.Context;
import android.os.Bundle;

public class NotificationsHandler {

    /** Called with the data of each push message that reaches the app. */
    public void onReceive(Context context, Bundle bundle) {
    }
}
