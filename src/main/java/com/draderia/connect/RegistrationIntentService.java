package com.draderia.connect;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;
import com.microsoft.windowsazure.messaging.NotificationHub;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Registers the FCM token with the Azure Notification Hub, tagged by group references. It stores
 * the id, token and tags in default SharedPreferences so that later runs can skip repeat
 * registrations.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    // The hub's network calls block, so they run here and not on the main thread.
    private static final Executor HUB_CALLS = Executors.newSingleThreadExecutor();

    private String regID;
    private String hubTAGS;
    private String regTAGS;
    private SharedPreferences sharedPreferences;

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Globals appState = ((Globals) getApplicationContext());
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        try {

            Integer[] ids = appState.getGroupRefAsIntArray();

            StringBuilder sb = new StringBuilder();
            int i = 0;

            // Tags are comma-joined without a trailing comma. For example, ids 3 and 7 give
            // "groupRef_3,groupRef_7".
            for (Integer id : ids) {
                i++;
                sb.append("groupRef_").append(id);
                if (i < ids.length) {
                    sb.append(",");
                }
            }

            // With no groups, the tags are groupRef_NONE and deviceID_ANDROID only. pushType_fcmV1
            // is added only when groups exist.
            if (sb.length() == 0) {
                hubTAGS = "groupRef_NONE,deviceID_ANDROID";
            } else {
                hubTAGS = sb + ",deviceID_ANDROID,pushType_fcmV1";
            }

            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(HUB_CALLS, task -> {

                try {

                    // The lax policy lets the hub's network calls run here. This listener runs on
                    // HUB_CALLS, one at a time and off the main thread.
                    StrictMode.ThreadPolicy policy = StrictMode.ThreadPolicy.LAX;

                    StrictMode.setThreadPolicy(policy);

                    // getResult throws if the token task failed. The catch logs it, and
                    // nothing is registered until the next run.
                    if (task.getResult() != null) {
                        String token = task.getResult();
                        regID = sharedPreferences.getString("RegistrationID", null);
                        regTAGS = sharedPreferences.getString("RegistrationTags", "");

                        // Tag comparison ignores case. A changed group list goes to the else
                        // branch.
                        if (regID != null && regTAGS.equalsIgnoreCase(hubTAGS)) {
                            // Re-register only when the token has changed
                            if (!(sharedPreferences.getString("FCMToken", "").equalsIgnoreCase(token))) {
                                NotificationHub hub = new NotificationHub(NotificationSettings.HubName,
                                                NotificationSettings.HubListenConnectionString, getApplicationContext());
                                hub.unregister();

                                regID = hub.register(token, hubTAGS).getRegistrationId();
                                sharedPreferences.edit().putString("RegistrationID", regID).apply();
                                sharedPreferences.edit().putString("FCMToken", token).apply();
                                sharedPreferences.edit().putString("RegistrationTags", hubTAGS).apply();
                            }

                        } else {
                            // With no stored id, this registers with the current tags. Otherwise it
                            // drops the old registration and registers with the current tags.
                            if (regID == null) {
                                NotificationHub hub = new NotificationHub(NotificationSettings.HubName, NotificationSettings.HubListenConnectionString, this);
                                regID = hub.register(token, hubTAGS).getRegistrationId();
                            } else {
                                NotificationHub hub = new NotificationHub(NotificationSettings.HubName, NotificationSettings.HubListenConnectionString, this);
                                hub.unregister();
                                regID = hub.register(token, hubTAGS).getRegistrationId();
                            }
                            // Saved after either path so the next run can compare against these
                            // values.
                            sharedPreferences.edit().putString("RegistrationID", regID).apply();
                            sharedPreferences.edit().putString("FCMToken", token).apply();
                            sharedPreferences.edit().putString("RegistrationTags", hubTAGS).apply();
                        }
                    }
                } catch (Exception e) {
                    // Not registered now; the next run tries again.
                    Log.w(TAG, "Push registration failed", e);
                }
            });

        } catch (Exception e) {
            Log.w(TAG, "Push registration failed", e);
        }
    }
}
