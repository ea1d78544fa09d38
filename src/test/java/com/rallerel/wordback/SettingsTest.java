/*
 * Checks the settings page: the daily reminder switch, the help, about and rating links, logout,
 * and that the reminder's alarm posts a notification. This class does not extend ServedTest, so no
 * local server answers network requests here.
 */
package com.rallerel.wordback;

import static com.rallerel.wordback.StudyCycleTest.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import com.rallerel.wordback.page.SettingPage;
import com.rallerel.wordback.util.Config;
import com.rallerel.wordback.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void settingsSetTheReminderOpenHelpAboutAndRatingAndLogOut() throws Exception {
		Main main = App.startWithPlan(1, 3).get();
		Utils.saveString(main, "user_name", "reader");
		Utils.saveString(main, "user_uid", "7");
		App.click(main, R.id.ip_setting);
		SettingPage page = (SettingPage) main.currentPage;
		ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
		assertFalse(((CheckBox) page.findViewById(R.id.sp_cb_alerm)).isChecked());

		// Switching the reminder on with no time set uses 20:00. It writes the hour to Config and
		// the time to Plan.ReminderTime, then schedules an alarm for that hour.
		App.click(main, R.id.sp_btn_alerm);
		assertTrue(((CheckBox) page.findViewById(R.id.sp_cb_alerm)).isChecked());
		assertEquals("20:00", App.text(page, R.id.sp_btn_set_alerm));
		assertEquals("20", Config.getAlermHour(main));
		assertEquals("20:00;", query(main, "select ReminderTime from Plan"));
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarms.peekNextScheduledAlarm().triggerAtTime);
		assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
		// Switching off stores "-1" as the hour and cancels the alarm.
		App.click(main, R.id.sp_btn_alerm);
		assertEquals("-1", Config.getAlermHour(main));
		assertNull(alarms.peekNextScheduledAlarm());

		App.click(main, R.id.sp_help);
		assertEquals(Help.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		App.click(main, R.id.sp_about);
		assertEquals(About.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		App.click(main, R.id.sp_commit_scroe);
		Intent rate = shadowOf(main.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=com.rallerel.wordback", rate.getDataString());

		assertEquals("reader", App.text(page, R.id.username));
		assertEquals("退出", App.text(page, R.id.btn_login));
		// Logging out empties user_uid and turns the button back to "登陆", the login label.
		App.click(main, R.id.btn_login);
		assertEquals("登陆", App.text(page, R.id.btn_login));
		assertEquals("", Utils.getString(main, "user_uid", ""));
		App.click(main, R.id.btn_login);
		// Without a server the login request fails, so the network-error toast is expected.
		NetworkTest.logIn(main, "reader", "pw");
		assertEquals("网络出现故障！请重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theDailyReminderNotifiesAndOpensTheApp() throws Exception {
		Main main = App.startWithPlan(1, 3).get();
		Utils.setAlerm(main, 8, 30);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		// Sending the alarm's PendingIntent directly has the same effect as the alarm firing.
		alarm.operation.send();
		App.idle(500);
		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("该背单词了！", shadowOf(notification).getContentText());
		// Tapping the notification must open Launch, not Main, so a normal start-up runs.
		assertEquals(Launch.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent()
				.getClassName());
	}
}
