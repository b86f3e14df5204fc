/*
 * Turns an incoming notification-hub push into a system notification. onReceive reads message,
 * title, badge and category from the Bundle and hands them to sendNotification. That method builds
 * a tap intent to Main or Splash, makes sure a high-importance channel exists, posts the
 * notification under a random id, and sets the launcher badge when a count arrives.
 */
package com.draderia.connect;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.DrawableRes;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.microsoft.windowsazure.notifications.NotificationsHandler;

import me.leolin.shortcutbadger.ShortcutBadger;

public class PushHandler extends NotificationsHandler {

	private static final int NOTIFICATION_ID = 1;
	private Context ctx;

	@Override
	public void onReceive(Context context, Bundle bundle) {
		ctx = context;
		String notificationMessage = bundle.getString("message");
		// A push without a title is shown with a fixed default title; a push without a message
		// gets null text.
		String notificationTitle = bundle.containsKey("title") ? bundle
				.getString("title") : "Town Hall";

		String badgeCount = bundle.containsKey("badge") ? bundle
				.getString("badge") : null;
		String category = bundle.containsKey("category") ? bundle
				.getString("category") : null;

		sendNotification(notificationMessage, notificationTitle, badgeCount,
				category);
	}

	private void sendNotification(String msg, String title, String badge,
			String category) {

		Intent intent;
		// This id is both the PendingIntent request code and the notification id, so a push with a
		// different id neither replaces an earlier notification nor reuses its PendingIntent.
		int notificationId = Globals.getRandomNumber(0, 1000000000);

		// With a group reference set, a tap opens Main directly; otherwise it goes through Splash.
		// The nh extras carry the arrival flag and the push's category to whichever activity
		// opens.
		if (((Globals) ctx.getApplicationContext()).getGroupRef() != null) {
			intent = new Intent(ctx, Main.class);
		} else {
			intent = new Intent(ctx, Splash.class);
		}

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("nhLoaded", true);
		intent.putExtra("nhCategory", category);

		NotificationManager mNotificationManager = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// FLAG_ONE_SHOT lets the tap fire once. FLAG_IMMUTABLE is required for PendingIntents on
		// Android 12 and later.
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, notificationId,
				intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

		final String channelId = "TownHall_Generic";

		// The channel id is the display name plus _Channel. Creating a channel that already exists
		// does not change its importance, so repeat calls on every push leave it as it is.
		NotificationChannel channel = new NotificationChannel(channelId + "_Channel",
				channelId, NotificationManager.IMPORTANCE_HIGH);

		if (mNotificationManager != null) {
			mNotificationManager.createNotificationChannel(channel);
		}

		Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx, channelId + "_Channel")
				.setSmallIcon(getNotificationIcon())
				.setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(),
						R.mipmap.ic_launcher))
				.setContentTitle(title)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
				.setSound(notificationUri)
				.setContentText(msg);

		mBuilder.setColor(ContextCompat.getColor(ctx, R.color.PushNotificationColor));

		mBuilder.setContentIntent(contentIntent);
		Notification notification = mBuilder.build();

		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// The notification that is posted comes from this second build, which has auto-cancel set,
		// so it disappears when tapped.
		mBuilder.setAutoCancel(true);
		if (mNotificationManager != null) {
			mNotificationManager.notify(notificationId, mBuilder.build());
		}

		if (badge != null) {
			try {
				// A badge that is not a whole number throws and is ignored, and the current
				// launcher count stays.
				ShortcutBadger.applyCount(ctx, Integer.parseInt(badge));
			} catch (Exception e) {
				// Do nothing
			}

		}

	}

	@DrawableRes
	private int getNotificationIcon() {
		return R.drawable.notification_icon;
	}

}
