package com.rallerel.wordback.page;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import com.rallerel.wordback.Main;
import com.rallerel.wordback.R;
import com.rallerel.wordback.receiver.AlarmReceiver;
import com.rallerel.wordback.struct.AbsPage;

import java.util.Calendar;

/**
 * Lets the user pick a time and schedules a daily wake-up broadcast to AlarmReceiver at that time.
 */
public class AlermTestPage extends AbsPage {
	private TextView tvTime;
	private Button btnSet;
	private Calendar calendar;

	public AlermTestPage(Main main) {
		super(main);
		addView(R.layout.alerm_test_page);
		calendar = Calendar.getInstance();
	}

	@Override
	public void onLoad() {
		tvTime = (TextView) findViewById(R.id.atp_time);
		btnSet = (Button) findViewById(R.id.atp_btn_set);
		btnSet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Refreshes the calendar so the dialog opens at the current hour and minute.
				calendar.setTimeInMillis(System.currentTimeMillis());
				new TimePickerDialog(main, 0,
						new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker _view, int _hour,
									int minute) {
								// Resets to today before setting the picked hour and minute.
								// Seconds and milliseconds are zeroed so the alarm fires at the
								// start of that minute.
								calendar.setTimeInMillis(System
										.currentTimeMillis());
								calendar.set(Calendar.HOUR_OF_DAY, _hour);
								calendar.set(Calendar.MINUTE, minute);
								calendar.set(Calendar.SECOND, 0);
								calendar.set(Calendar.MILLISECOND, 0);
								// A time already past today fires tomorrow.
								if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
									calendar.add(Calendar.DAY_OF_YEAR, 1);
								}
								Intent intent = new Intent(main,
										AlarmReceiver.class);
								// Request code 0 and the same intent are used on every pick, so
								// each new pick replaces the previously scheduled alarm instead of
								// adding one.
								PendingIntent pIntent = PendingIntent
										.getBroadcast(main.getBaseContext(), 0,
												intent, 0);
								AlarmManager am = (AlarmManager) main
										.getSystemService(Context.ALARM_SERVICE);
								am.set(AlarmManager.RTC_WAKEUP, calendar
										.getTimeInMillis(), pIntent);
								am.setRepeating(AlarmManager.RTC_WAKEUP,
										calendar.getTimeInMillis(),
										AlarmManager.INTERVAL_DAY, pIntent);

								// Minutes are not zero-padded, so 7:05 shows as "7:5".
								tvTime.setText(_hour + ":" + minute);
							}
						}, calendar.get(Calendar.HOUR_OF_DAY),
						calendar.get(Calendar.MINUTE), true).show();
			}
		});
	}

	@Override
	public void onReload() {

	}

	@Override
	public void onExit() {

	}

	@Override
	public boolean onBackKey() {
		return false;
	}
}
