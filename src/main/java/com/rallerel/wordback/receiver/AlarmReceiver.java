/*
 * Posts the daily study notification when the alarm set by Utils.setAlerm fires. Tapping the
 * notification starts Launch in a new task and dismisses it.
 */
package com.rallerel.wordback.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rallerel.wordback.Launch;
import com.rallerel.wordback.R;

/**
 * The daily study reminder: a notification that opens the app.
 */
public class AlarmReceiver extends BroadcastReceiver {

	/**
	 * A fixed id, so each day's reminder replaces the one before instead of stacking up.
	 */
	public static final int NOTIFICATION_ID = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		// NEW_TASK is needed because the activity is started from a receiver's context rather than
		// an activity; UPDATE_CURRENT reuses one pending intent each day.
		PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, Launch.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.icon)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(context.getString(R.string.alarm_message)).setContentIntent(open)
				.setAutoCancel(true).getNotification();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID,
				notification);
	}
}
