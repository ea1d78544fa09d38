/*
 * Lets the user change an existing study plan by picking a word library, a daily new-word count
 * and an optional daily reminder time, and shows projected dates for finishing new words and
 * review. Picking a library reloads its word count from the database, and both spinner and count
 * edits call initPlanEndDate. That method projects from the stored plan start date when the
 * library is unchanged and from now otherwise. The finish button saves settings through Config and
 * updates the plan row. It then either adjusts today's task counters (same library) or rebuilds
 * today's task (new library) before opening IndexPage.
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
import com.rallerel.wordback.event.BackPageEvent;
import com.rallerel.wordback.event.NextPageEvent;
import com.rallerel.wordback.event.ShowVoiceDialog;
import com.rallerel.wordback.struct.AbsPage;
import com.rallerel.wordback.syseng.SysEng;
import com.rallerel.wordback.util.Config;
import com.rallerel.wordback.util.Const;
import com.rallerel.wordback.util.Res;
import com.rallerel.wordback.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class ResetStudySchedulePage extends AbsPage {
	private CheckBox cbStudyRemind;
	private EditText etEverySchedule;
	private Button btnFinish;
	private Spinner spSelectStudyLib;
	/**
	 * Last spinner position chosen; saved as the library position when the plan is confirmed.
	 */
	private int position;
	private ArrayList<String> spList;
	private SelectStudyLibAdapter spAdapter;
	private Calendar calendar;
	private Button btnEdit;
	/**
	 * Two-digit strings from the stored alarm or the time picker; on confirm they become "-1" when
	 * the reminder is off.
	 */
	private String hour;
	private String minute1;
	private TextView tvFinishStudyDate;
	private TextView tvFinishReviewDate;
	private RelativeLayout rlRemind;
	private TextView tvReviewNum;
	
	/**
	 * Starting values that are replaced once a spinner selection reads the chosen library's real
	 * count.
	 */
	private int classId = 1;
	private int wordCount = 4537;
	private HashMap<String, String> planMap;
	private Database db;
	
	/**
	 * Overwritten by refreshEndDate from the edit text, so updatePlan receives the count used in
	 * the last date projection.
	 */
	int dailyStudyCount = 50;
	
	// Word library class id for each spinner position
	int[] classIds = new int[]{1, 2, 3, 0, 4, 5, 6, 7, 8, 9};
	
	/**
	 * Library position and daily count in force when the page opened; the confirm handler compares
	 * the current selection with oriLibPosition to choose between keeping and resetting today's
	 * progress.
	 */
	private int oriLibPosition;
	private int oriScheduleNum;

	public ResetStudySchedulePage(Main main) {
		super(main);
		addView(R.layout.set_study_schedule_page);
		
		// Label order must match classIds, because the selected index is used to look up the class
		// id.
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
        
        // The plan map is read once; initPlanEndDate takes its "startDate" entry as the projection
        // base.
        db = Database.getInstence(main.getApplicationContext());
		db.open();
		planMap = db.getPlanMap();
		db.closeDB();
		oriLibPosition = Config.getWordLibPosition(main);
		oriScheduleNum = Config.getScheduleNum(main.getApplicationContext(), "50");
	}
	
	@Override
	public void onLoad() {
		spSelectStudyLib = (Spinner) findViewById(R.id.sssp_study_lib);
		spSelectStudyLib.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				ResetStudySchedulePage.this.position = position;
				// wordCount is reloaded for the new class before projecting, so the finish dates
				// follow the chosen library.
				classId = classIds[position];
				wordCount = 0;
				db.open();
				wordCount = db.getWordCount(classId);
				db.closeDB();
				
				initPlanEndDate();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		spAdapter = new SelectStudyLibAdapter(main.getBaseContext(), spList);
		spSelectStudyLib.setAdapter(spAdapter);
		// The item listener is attached before this call, so selecting the saved library loads its
		// word count.
		spSelectStudyLib.setSelection(Config.getWordLibPosition(main.getApplicationContext()), true);
		rlRemind = (RelativeLayout) findViewById(R.id.sssp_remind);
		rlRemind.setVisibility(View.INVISIBLE);
		cbStudyRemind = (CheckBox) findViewById(R.id.sssp_cb_study_remind);
		tvReviewNum = (TextView) findViewById(R.id.sssp_review_num);
		btnEdit = (Button) findViewById(R.id.sssp_edit);
		// A stored hour of "-1" means no reminder.
		boolean isAlerm = !Config.getAlermHour(main.getApplicationContext()).equals("-1");
		cbStudyRemind.setChecked(isAlerm);
		if(isAlerm){
			int hourOfDay = Integer.valueOf(Config.getAlermHour(main.getApplicationContext()));
			int minute = Integer.valueOf(Config.getAlermMinute(main.getApplicationContext()));
			hour = Utils.LeftPad_Tow_Zero(hourOfDay);
			minute1 = Utils.LeftPad_Tow_Zero(minute);
			btnEdit.setText(hour + ":" + minute1);
			btnEdit.setVisibility(View.VISIBLE);
		} else {
			// When no reminder is stored, 20:00 is shown, and ticking the box saves that value
			// unless the user edits it.
			btnEdit.setText("20:00");
			btnEdit.setVisibility(View.INVISIBLE);
		}
		cbStudyRemind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(cbStudyRemind.isChecked()){
					btnEdit.setVisibility(View.VISIBLE);
					// Ticking saves immediately by splitting the "HH:mm" button text at the colon.
					Config.setAlermHour(main.getApplicationContext(), btnEdit.getText().toString().split(":")[0]);
					Config.setAlermMinute(main.getApplicationContext(), btnEdit.getText().toString().split(":")[1]);
				} else {
					btnEdit.setVisibility(View.INVISIBLE);
					Config.setAlermHour(main.getApplicationContext(), "-1");
					Config.setAlermMinute(main.getApplicationContext(), "-1");
				}
			}
		});
		btnEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendar.setTimeInMillis(System.currentTimeMillis());
				// The picker opens at the stored alarm time; a picked time only changes the button
				// text and is saved on confirm or when the box is toggled.
				new TimePickerDialog(
						main, 
						0, 
						new TimePickerDialog.OnTimeSetListener() {
							public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
								hour = Utils.LeftPad_Tow_Zero(hourOfDay);
								minute1 = Utils.LeftPad_Tow_Zero(minute);
								btnEdit.setText(hour  + ":" + minute1);
							}
						}, 
						Integer.valueOf(Config.getAlermHour(main.getApplicationContext())),
						Integer.valueOf(Config.getAlermMinute(main.getApplicationContext())),
						true).show();
			}
		});
		etEverySchedule = (EditText) findViewById(R.id.sssp_every_schedule);
		etEverySchedule.setText(Config.getScheduleNum(main) + "");
		// The review count shown is five times the daily new-word count, e.g. 50 gives 250.
		tvReviewNum.setText(Integer.valueOf(etEverySchedule.getText().toString()) * 5 + "");
		etEverySchedule.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty or zero becomes "1" so refreshEndDate never divides by zero. setText
				// re-enters this callback, and that pass sees "1" and goes on.
				if(etEverySchedule.getText().toString().length() == 0 || Integer.valueOf(etEverySchedule.getText().toString()) == 0){
					etEverySchedule.setText("1");
					etEverySchedule.selectAll();
				}
				int iEverySchedule = Integer.valueOf(etEverySchedule.getText().toString());
				// Clamped to the library size; this setText also re-enters the watcher, which then
				// finds the value in range.
				if(iEverySchedule > wordCount){
					etEverySchedule.setText(wordCount + "");
					iEverySchedule = wordCount;
					etEverySchedule.setSelection(etEverySchedule.getText().toString().length());
				}
				tvReviewNum.setText(iEverySchedule * 5 + "");
				initPlanEndDate();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
			
		});
		tvFinishStudyDate = (TextView) findViewById(R.id.sssp_finish_newword);
		tvFinishReviewDate = (TextView) findViewById(R.id.sssp_finish_review);
		btnFinish = (Button) findViewById(R.id.sssp_finish);
		btnFinish.setText(R.string.ok);
		btnFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saved as text and read back as an int, so scheduleNum is the stored value.
				Config.setScheduleNum(main.getApplicationContext(), etEverySchedule.getText().toString());
				int scheduleNum = Config.getScheduleNum(main);
				Config.setWordLibClass(main.getApplicationContext(), classId);
				if(cbStudyRemind.isChecked()){
					hour = btnEdit.getText().toString().split(":")[0];
					minute1 = btnEdit.getText().toString().split(":")[1];
				} else {
					hour = "-1";
					minute1 = "-1";
				}
				Config.setAlermHour(main.getApplicationContext(), hour);
				Config.setAlermMinute(main.getApplicationContext(), minute1);
				Config.setWordLibPosition(main.getApplicationContext(), position);
				db.open();
				int taskId = db.getTaskId(Utils.getDate(0));
				int studyCount = Config.getStudedNum(main, Utils.getDate(0));
				int moreStudyCount = Config.getLearnMoreNum(main, Utils.getDate(0));
				// The reminder is passed as hour and minute joined together, e.g. "20" and "00"
				// give "2000".
				db.updatePlan(classId, dailyStudyCount, Utils.LeftPad_Tow_Zero(Integer.valueOf(hour)) + Utils.LeftPad_Tow_Zero(Integer.valueOf(minute1)));
				// Same library: today's task is kept and its counters are rebalanced against the
				// new daily count.
				if(spSelectStudyLib.getSelectedItemPosition() == oriLibPosition){
					// E.g. daily 50 with 30 studied and 10 extra: 40 < 50, so the task returns to
					// state 1, extra becomes -1 and studied becomes 39.
					if(moreStudyCount + studyCount < scheduleNum){
						db.updateTaskState(1, taskId);
						Utils.saveString(main, Utils.getDate(0) + "Task_Morestudied", String.valueOf(-1));
						Utils.saveString(main, Utils.getDate(0) + "Task_studied", String.valueOf(moreStudyCount + studyCount - 1));
					} else {
						// E.g. daily 50 with 50 studied and 20 extra: the extra count becomes
						// 20+50-50-1=19 and studied becomes 49; a task still in state 1 moves to
						// state 2.
						int taskState = db.getTaskState(taskId);
						if(taskState == 1){
							db.updateTaskState(2, db.getTaskId(Utils.getDate(0)));
						}
						Utils.saveString(main, Utils.getDate(0) + "Task_Morestudied", String.valueOf(Config.getLearnMoreNum(main, Utils.getDate(0)) + studyCount - scheduleNum - 1));
						Utils.saveString(main, Utils.getDate(0) + "Task_studied", String.valueOf(scheduleNum - 1));
					}
				} else {
					// New library: today's counters, task and free-test data are cleared, and a
					// fresh task is inserted for the current plan id.
					Utils.removeString(main, "MaxStudiedId");
					Config.resetAll(main, Utils.getDate(0));
					db.deleteTask(Utils.getDate(0));
					db.clearFreeTest();
					int planId = db.getPlanID();
					db.insertTask(planId, classId);
				}
				db.closeDB();
				// When the voice dictionary file is absent, a dialog about it is shown, and
				// navigation to IndexPage still follows.
				if(!Res.getInstance().getVoiceDic().exists()){
					ShowVoiceDialog dialog = new ShowVoiceDialog(main, Res.getInstance().getVoiceDic());
					dialog.showDialog(main);
				}
				SysEng.getInstance().runEvent(new NextPageEvent(main, new IndexPage(main), Const.SHOW_ANIM, null));
			}
		});

		Button btnBack = (Button) findViewById(R.id.sssp_title_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SysEng.getInstance().runEvent(new BackPageEvent(main));
			}
		});
		TextView title = (TextView) findViewById(R.id.sssp_title);
		title.setText(R.string.modify_study_plan);
		findViewById(R.id.rl_alarm).setVisibility(View.INVISIBLE);
		etEverySchedule.setSelection(etEverySchedule.getText().toString().length());
		initPlanEndDate();
	}

	@Override
	public void onReload() {

	}

	@Override
	public void onExit() {

	}

	@Override
	public boolean onBackKey() {
		SysEng.getInstance().runEvent(new BackPageEvent(main));
		// The back key is answered by posting a back-page event.
		return false;
	}
	
    /**
     * Study days are the ceiling of wordCount / daily count, e.g. 4537 / 50 = 90 remainder 37,
     * giving 91 days. They are added to the base time, or to now when 0 is passed, to give the
     * new-word finish date. The review finish date is 14 days later.
     */
    private void refreshEndDate(long milliseconds) {
        // This guards against calls that arrive before onLoad has looked up the edit text.
        if (etEverySchedule != null) {
        	dailyStudyCount = Integer.valueOf(etEverySchedule.getText().toString());
        	int studyDay = wordCount/dailyStudyCount;
        	if(wordCount%dailyStudyCount!=0){
        		studyDay++;
        	}
            Calendar cal = Calendar.getInstance();
            if(milliseconds != 0){
            	cal.setTimeInMillis(milliseconds);
            }
            cal.add(Calendar.DAY_OF_YEAR, studyDay);
            // The pattern has year, month and day fields, each followed by its Chinese unit
            // character.
            SimpleDateFormat from = new SimpleDateFormat("yyyy年MM月dd日");
            tvFinishStudyDate.setText(from.format(new Date(cal.getTimeInMillis())));
            cal.add(Calendar.DAY_OF_YEAR, 14);
            tvFinishReviewDate.setText(from.format(new Date(cal.getTimeInMillis())));
        }
    }
	
	/**
	 * The stored start date applies only while the original library is selected, because switching
	 * libraries starts a new plan today.
	 */
	private void initPlanEndDate(){
		if(spSelectStudyLib.getSelectedItemPosition() == oriLibPosition){
			refreshEndDate(Long.valueOf(planMap.get("startDate")));
		} else {
			refreshEndDate(0);
		}
	}

}
