/*
 * Lets the user pick an hour and minute in a 24-hour time picker, hands that time to
 * Utils.setAlerm and shows the picked time in a text view.
 */
package com.rallerel.wordback.page;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import com.rallerel.wordback.Main;
import com.rallerel.wordback.R;
import com.rallerel.wordback.struct.AbsPage;
import com.rallerel.wordback.util.Utils;

import java.util.Calendar;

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
				// Resets the shared Calendar to the current moment on each click, so the dialog
				// always opens at the present hour and minute.
				calendar.setTimeInMillis(System.currentTimeMillis());
				new TimePickerDialog(main, 0,
						new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker _view, int _hour,
									int minute) {
								Utils.setAlerm(main, _hour, minute);

								// Hour and minute are joined as plain integers without zero
								// padding, so 9:05 shows as "9:5".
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
