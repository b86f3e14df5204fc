/*
 * Constants that RegistrationIntentService passes to NotificationHub: the hub name and its listen
 * connection string, plus the sender id.
 */
package com.draderia.connect;

class NotificationSettings {

    /*
     * @forAzure
     */
    public static final String HubName = "YOUR_HUB_NAME";
    public static final String HubListenConnectionString = "Endpoint=sb://YOUR_NAMESPACE.servicebus.windows.net/;SharedAccessKeyName=DefaultListenSharedAccessSignature;SharedAccessKey=YOUR_SHARED_ACCESS_KEY";
    /*
     * @FCM/SENDERID
     */
    public static final String SenderId = "YOUR_SENDER_ID";
}
