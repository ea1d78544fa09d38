/*
 * Lets the user pick a word library, a daily count of new words and an optional daily reminder
 * time, and shows the dates by which learning and review would end. The constructor fills the
 * spinner labels, and onLoad wires the views. Each change to the spinner or the daily count
 * recalculates the dates through refreshEndDate. classId and wordCount are set by the spinner
 * listener and shared with the text watcher and refreshEndDate. The Finish button saves the
 * choices through Config and moves on to StartPlanPage, which reads them back.
 */
package com.rallerel.wordback.page;

import android.app.TimePickerDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.rallerel.wordback.Main;
import com.rallerel.wordback.R;
import com.rallerel.wordback.adapter.SelectStudyLibAdapter;
import com.rallerel.wordback.database.Database;
import com.rallerel.wordback.event.NextPageEvent;
import com.rallerel.wordback.struct.AbsPage;
import com.rallerel.wordback.syseng.SysEng;
import com.rallerel.wordback.util.Config;
import com.rallerel.wordback.util.Const;
import com.rallerel.wordback.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SetStudySchedulePage extends AbsPage {
	private Spinner spSelectStudyLib;
	private EditText etEverySchedule;
	private Button btnFinish, btnEdit;
	private RelativeLayout rlRemind;
	private CheckBox cbStudyRemind;
	private TextView tvFinishStudyDate, tvFinishReviewDate, tvReviewNum;
	private Calendar calendar;
	private String message, messageDate;
	/**
	 * Spinner labels. Their order must match classIds, since one selected position indexes both.
	 */
	private ArrayList<String> spList;
	private SelectStudyLibAdapter spAdapter;
	private Database db;
	/**
	 * Replaced by the selected library's id and word count once the spinner listener runs.
	 */
	private int classId = 1, wordCount = 4537;
	/**
	 * Holds the last daily count read by refreshEndDate.
	 */
	int dailyStudyCount = 50;
	// word library class id for each spinner position
	int[] classIds = { 1, 2, 3, 0, 4, 5, 6, 7, 8, 9 };

	public SetStudySchedulePage(Main main) {
		super(main);
		message = this.main.getString(R.string.sssp_message_num);
		messageDate = this.main.getString(R.string.sssp_message_date);
		this.addView(R.layout.set_study_schedule_page);

		spList = new ArrayList<String>();
		spList.add(main.getString(R.string.cet4));
		spList.add(main.getString(R.string.cet6));
		spList.add(main.getString(R.string.gre));
		spList.add(main.getString(R.string.kaoyan));
		spList.add(main.getString(R.string.xingannian1));
		spList.add(main.getString(R.string.xingannian2));
		spList.add(main.getString(R.string.xingannian3));
		spList.add(main.getString(R.string.xingannian4));
		spList.add(main.getString(R.string.toefl));
		spList.add(main.getString(R.string.ielts));
		calendar = Calendar.getInstance();
		db = Database.getInstence(main.getApplicationContext());
	}

	@Override
	public void onLoad() {
		spSelectStudyLib = (Spinner) findViewById(R.id.sssp_study_lib);
		spSelectStudyLib.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is saved so that onLoad can reselect the same library on the next
				// visit. The class id is saved here as well as on Finish.
				Config.setWordLibPosition(main.getApplicationContext(), position);
				classId = classIds[position];

				wordCount = 0;
				db.open();
				// The count is read between open and closeDB. It caps the daily count in the text
				// watcher and drives the end dates.
				wordCount = db.getWordCount(classId);
				db.closeDB();
				Config.setWordLibClass(main.getApplicationContext(), classId);
				refreshEndDate();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		spAdapter = new SelectStudyLibAdapter(main.getBaseContext(), spList);
		spSelectStudyLib.setAdapter(spAdapter);

		// Restores the saved position. The listener above is already attached, so the resulting
		// selection loads classId and wordCount for that library.
		spSelectStudyLib.setSelection(
				Config.getWordLibPosition(main.getApplicationContext()), true);
		rlRemind = (RelativeLayout) findViewById(R.id.sssp_remind);
		cbStudyRemind = (CheckBox) findViewById(R.id.sssp_cb_study_remind);
		cbStudyRemind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// INVISIBLE rather than GONE, so the reminder row keeps its space in the layout.
				if (cbStudyRemind.isChecked()) {
					rlRemind.setVisibility(View.VISIBLE);
				} else {

					rlRemind.setVisibility(View.INVISIBLE);
				}
			}
		});
		tvReviewNum = (TextView) findViewById(R.id.sssp_review_num);
		btnEdit = (Button) findViewById(R.id.sssp_edit);
		int iHour = Integer
				.valueOf(Config.getAlermHour(main.getApplicationContext()));
		int iMinute = Integer.valueOf(Config.getAlermMinute(main
				.getApplicationContext()));
		// A negative stored value, such as the -1 that Finish saves when reminders are off, falls
		// back to 20:00.
		if (iHour < 0)
			iHour = 20;
		if (iMinute < 0)
			iMinute = 0;
		// The button text has the form hour, colon, minute. Both the time picker and Finish split
		// it on the colon to get the two numbers back.
		btnEdit.setText(new StringBuilder().append(
				Utils.LeftPad_Tow_Zero(iHour)).append(":")
				.append(Utils.LeftPad_Tow_Zero(iMinute)).toString());
		btnEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				calendar.setTimeInMillis(System.currentTimeMillis());
				new TimePickerDialog(main, 0, new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						// The picked time is saved through Config at once, even if Finish is never
						// pressed, and then shown on the button.
						String hour = Utils.LeftPad_Tow_Zero(hourOfDay);
						String minuteText = Utils.LeftPad_Tow_Zero(minute);
						Config.setAlermHour(main.getApplicationContext(),
								hour);
						Config.setAlermMinute(main.getApplicationContext(),
								minuteText);
						btnEdit.setText(new StringBuilder().append(hour)
								.append(":").append(minuteText).toString());
					}

				}, Integer.valueOf(btnEdit.getText().toString().split(":")[0]),
						Integer.valueOf(btnEdit.getText().toString().split(":")[1]), true)
						.show();
			}
		});
		etEverySchedule = (EditText) findViewById(R.id.sssp_every_schedule);
		etEverySchedule.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Empty or zero input is turned into "1", so refreshEndDate never divides by zero.
				// setText runs this watcher again with "1". selectAll lets the next digit typed
				// replace the 1.
				if (etEverySchedule.getText().toString().length() == 0
						|| Integer.valueOf(etEverySchedule.getText().toString()) == 0) {
					etEverySchedule.setText("1");
					etEverySchedule.selectAll();
				}
				// After the guard above, the text parses to at least 1.
				int iEverySchedule = Integer.valueOf(etEverySchedule.getText()
						.toString());
				// A daily count above the library size is clamped to wordCount, and the cursor is
				// moved to the end. The setText reruns this watcher with the clamped value.
				if (iEverySchedule > wordCount) {
					etEverySchedule.setText(wordCount + "");
					iEverySchedule = wordCount;
					etEverySchedule.setSelection(etEverySchedule.getText()
							.toString().length());
				}
				// The review load is five times the daily count, so 50 new words give 250.
				tvReviewNum.setText((iEverySchedule * 5) + "");
				refreshEndDate();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		tvFinishStudyDate = (TextView) findViewById(R.id.sssp_finish_newword);
		tvFinishReviewDate = (TextView) findViewById(R.id.sssp_finish_review);
		btnFinish = (Button) findViewById(R.id.sssp_finish);
		btnFinish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The daily count is stored as the field's text, not as a number.
				Config.setScheduleNum(main.getApplicationContext(),
						etEverySchedule.getText().toString());
				Config.setWordLibClass(main.getApplicationContext(), classId);
				// With reminders off, -1 is stored for both hour and minute. StartPlanPage checks
				// for that hour to show the reminder as off.
				if (cbStudyRemind.isChecked()) {
					Config.setAlermHour(main.getApplicationContext(), btnEdit
							.getText().toString().split(":")[0]);
					Config.setAlermMinute(main.getApplicationContext(), btnEdit
							.getText().toString().split(":")[1]);
				} else {
					Config.setAlermHour(main.getApplicationContext(), "-1");
					Config.setAlermMinute(main.getApplicationContext(), "-1");
				}
				SysEng.getInstance().runEvent(
						new NextPageEvent(main, new StartPlanPage(main),
								Const.SHOW_ANIM, null));
			}
		});
		// Moves the cursor to the end of any preset count, then computes the dates once for the
		// initial values.
		etEverySchedule
				.setSelection(etEverySchedule.getText().toString().length());
		refreshEndDate();
	}

	@Override
	public void onReload() {
	}

	@Override
	public void onExit() {
	}

	@Override
	public boolean onBackKey() {
		// On this page the Back key closes the whole activity instead of going to a previous page.
		main.finish();
		return false;

	}

	/**
	 * The number of days is wordCount divided by the daily count, rounded up. For example, 4537
	 * words at 50 a day give 90 full days with 37 words left over, so 91 days. The learning end
	 * date is today plus that, and the review end date is 14 days later, 105 days from today.
	 */
	private void refreshEndDate() {

		// The null check covers calls made before onLoad has found the field, such as the spinner
		// listener, which is attached earlier.
		if (etEverySchedule != null) {
			dailyStudyCount = Integer.valueOf(etEverySchedule.getText()
					.toString());
			int studyDay = wordCount / dailyStudyCount;
			if (wordCount % dailyStudyCount != 0) {
				studyDay = studyDay + 1;
			}
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DAY_OF_YEAR, studyDay);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");

			messageDate = main.getString(R.string.sssp_message_date).replace(
					"{0}", formatter.format(new Date(cal.getTimeInMillis())));
			tvFinishStudyDate
					.setText(formatter.format(new Date(cal.getTimeInMillis())));
			cal.add(Calendar.DAY_OF_YEAR, 14);
			tvFinishReviewDate.setText(formatter.format(new Date(cal
					.getTimeInMillis())));
		}

	}

}
