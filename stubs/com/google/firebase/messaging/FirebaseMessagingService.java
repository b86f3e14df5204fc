/*
 * Stand-in for Firebase Cloud Messaging's service base class
 * (com.google.firebase.messaging.FirebaseMessagingService). onMessageReceived hands the message
 * data, as a Bundle, to a new instance of the handler class that NotificationsManager (stand-in)
 * remembers, the way a Notification Hub message reaches the app.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.microsoft.windowsazure.notifications.NotificationsHandler;
import com.microsoft.windowsazure.notifications.NotificationsManager;

import java.util.Map;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called when the device gets a new token. The base does nothing. */
    public void onNewToken(String token) {
    }

    /** Hands the message to the remembered handler. A message with no handler is dropped. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Class<? extends NotificationsHandler> handlerClass = NotificationsManager.getHandlerClass(this);
        if (handlerClass == null) {
            return;
        }
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        NotificationsHandler handler;
        try {
            handler = handlerClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot make notifications handler " + handlerClass.getName(), e);
        }
        handler.onReceive(this, bundle);
    }
}
