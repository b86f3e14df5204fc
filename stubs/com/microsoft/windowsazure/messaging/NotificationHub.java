/*
 * Stand-in for the Azure Notification Hubs client (com.microsoft.windowsazure.messaging.NotificationHub),
 * which is not served here. It also stands in for the hub server: the current registration
 * (id, push handle, tags) is kept for the process, so a run can read it. Only the members the app
 * calls, plus getCurrentRegistration for reading.
 */
package com.microsoft.windowsazure.messaging;

import android.content.Context;

import java.util.UUID;

public class NotificationHub {

    // The hub server's one registration for this device, or null when there is none.
    private static Registration current;

    // One hub serves this stand-in, so the name, connection string and context are not needed.
    public NotificationHub(String hubName, String connectionString, Context context) {
    }

    /**
     * Registers the push handle with the given tags under a newly made id. It replaces any earlier
     * registration.
     */
    public Registration register(String pnsHandle, String... tags) {
        synchronized (NotificationHub.class) {
            current = new Registration(UUID.randomUUID().toString(), pnsHandle, tags);
            return current;
        }
    }

    /** Drops the current registration. */
    public void unregister() {
        synchronized (NotificationHub.class) {
            current = null;
        }
    }

    /** The registration the hub holds now, or null. */
    public static Registration getCurrentRegistration() {
        synchronized (NotificationHub.class) {
            return current;
        }
    }
}
