/*
 * Builds and posts one auto-cancelling notification per call, and the id doubles as the pending
 * intent's request code.
 */
package com.simple.tool;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Posts the status bar notifications of a fake SMS or a missed call.
 */
public class MeeageTool {

	/**
	 * Tapping the notification opens activity. With sound set, the default notification sound and
	 * lights go with it. Posting again with the same id replaces the previous notification.
	 */
	@SuppressWarnings("deprecation")
	public static void addNotificaction(Context context, Class<?> activity,
			int id, int icon, String ticker, String title, String text,
			boolean sound) {
		Intent intent = new Intent(context, activity);
		// The activity is started from a notification, outside any activity task, and that
		// requires NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Using id as the request code keeps one pending intent per notification id;
		// FLAG_UPDATE_CURRENT replaces the intent held for that id when it is posted again.
		PendingIntent contentIntent = PendingIntent.getActivity(context, id,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(icon).setTicker(ticker).setContentTitle(title)
				.setContentText(text).setContentIntent(contentIntent)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true);
		if (sound) {
			builder.setDefaults(Notification.DEFAULT_SOUND
					| Notification.DEFAULT_LIGHTS);
		}
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// getNotification is the older name for build, hence the deprecation suppression on the
		// method.
		manager.notify(id, builder.getNotification());
	}
}
