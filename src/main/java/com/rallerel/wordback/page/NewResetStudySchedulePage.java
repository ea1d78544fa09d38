/*
 * Lets the user change the study plan: pick a word library, a daily new-word count or a deadline,
 * and a daily reminder time. The constructor seeds the word count and a default deadline from
 * saved settings and the database. onLoad wires the widgets and runs initPlanSchedule; the daily
 * count and finish dates are recomputed when the library or the deadline changes. The library
 * button hands the shared static mChoiceBean to ReChoiceWordsLibPage, and onReload reads the
 * choice back. On confirm, an unchanged library is saved at once; a changed one first loads its
 * words on a worker thread, and Handler messages 0 and 1 bracket that work with a progress dialog
 * before finishUpdate saves the settings and returns to the previous page.
 */
package com.rallerel.wordback.page;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.rallerel.wordback.Main;
import com.rallerel.wordback.R;
import com.rallerel.wordback.adapter.SelectStudyLibAdapter;
import com.rallerel.wordback.bean.ChoiceBean;
import com.rallerel.wordback.comui.KDialog;
import com.rallerel.wordback.data.DialogData;
import com.rallerel.wordback.database.Database;
import com.rallerel.wordback.event.BackPageEvent;
import com.rallerel.wordback.event.DoNothingEvent;
import com.rallerel.wordback.event.NextPageEvent;
import com.rallerel.wordback.event.ShowVoiceDialog;
import com.rallerel.wordback.struct.AbsEvent;
import com.rallerel.wordback.struct.AbsPage;
import com.rallerel.wordback.syseng.SysEng;
import com.rallerel.wordback.util.Config;
import com.rallerel.wordback.util.Const;
import com.rallerel.wordback.util.Res;
import com.rallerel.wordback.util.T;
import com.rallerel.wordback.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class NewResetStudySchedulePage extends AbsPage implements
		Handler.Callback {
	/**
	 * Static, so every instance of this page uses the same bean and it outlives the page; each
	 * constructor overwrites it with the saved library, and finishUpdate saves whatever library it
	 * holds.
	 */
	public static ChoiceBean mChoiceBean = new ChoiceBean();
	private Button btnEndDate;
	private Button btnEdit;
	private Button btnFinish;
	private Button btn_choicelib;
	private CheckBox cbStudyRemind;
	private RelativeLayout rlRemind;
	private Spinner spSelectStudyLib;
	private TextView etEverySchedule;
	private TextView tvFinishStudyDate;
	private TextView tvFinishReviewDate;
	private TextView tvReviewNum;
	/**
	 * Deadline of the plan; refreshSchedule derives the daily count from the whole days left until
	 * it.
	 */
	private Calendar calEndDate;

	/**
	 * Last spinner position picked; finishUpdate saves it as the library position.
	 */
	private int position;
	private int classId = 1;
	private int wordCount = 4537;
	int dailyStudyCount = 50;
	/**
	 * Indexed by spinner position in the order spList is filled: positions 0..3 map to classes 1,
	 * 2, 3, 0, and positions 4..9 map to the same number.
	 */
	int[] classIds = { 1, 2, 3, 0, 4, 5, 6, 7, 8, 9 };
	private ArrayList<String> spList;
	private SelectStudyLibAdapter spAdapter;
	private HashMap<String, String> planMap;
	private Database db;
	private Calendar calendar;
	private String hour;
	private String minute1;
	private ProgressDialog progressDialog;
	private Handler mHandler;
	private String mChoice;
	/**
	 * Spinner position of the saved library; the constructor forces 8 or 9 when the saved class is
	 * 8 or 9.
	 */
	private int oriLibPosition;
	/**
	 * Saved daily count, with "50" as the default passed in.
	 */
	private int oriScheduleNum;

	/**
	 * Message 0 shows a progress dialog that cannot be cancelled. Message 1 closes it and saves the
	 * plan. Both run on the thread that built mHandler. Returning false also lets the Handler's own
	 * handleMessage run.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			progressDialog = ProgressDialog.show(main, "金山背单词",
					"学习计划生成中，请稍候...", true, false);
			break;
		case 1:
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			finishUpdate();
			break;
		}
		return false;
	}

	/**
	 * Reads the saved library and its word count while the database is open, sets a default
	 * deadline, and resets mChoiceBean to the saved library. It closes the database before
	 * returning.
	 */
	public NewResetStudySchedulePage(Main m) {
		super(m);

		mChoice = Config.getWordLibClassName(main);
		addView(R.layout.reset_study_schedule_page_new);
		mHandler = new Handler(this);
		spList = new ArrayList<String>();
		spList.add(m.getString(R.string.cet4));
		spList.add(m.getString(R.string.cet6));
		spList.add(m.getString(R.string.gre));
		spList.add(m.getString(R.string.kaoyan));
		spList.add(m.getString(R.string.xingannian1));
		spList.add(m.getString(R.string.xingannian2));
		spList.add(m.getString(R.string.xingannian3));
		spList.add(m.getString(R.string.xingannian4));
		spList.add(m.getString(R.string.toefl));
		spList.add(m.getString(R.string.ielts));

		oriLibPosition = Config.getWordLibPosition(m);
		int classId = Config.getWordLibClass(m.getApplicationContext());
		if (classId == 8)
			oriLibPosition = 8;
		if (classId == 9)
			oriLibPosition = 9;

		oriScheduleNum = Config.getScheduleNum(m.getApplicationContext(), "50");
		this.classId = Config.getWordLibClass(m);
		db = Database.getInstence(m.getApplicationContext());

		db.open();
		wordCount = db.getWordCount(this.classId);
		planMap = db.getPlanMap();
		// Days needed at the saved rate, rounded up: 4537 words at 50 a day gives 90 with 37 left
		// over, so 91 days, and the deadline becomes today plus 91 days.
		int days = wordCount / oriScheduleNum;
		if (wordCount % oriScheduleNum != 0) {
			days++;
		}
		calendar = Calendar.getInstance();
		calEndDate = Calendar.getInstance();
		calEndDate.add(Calendar.DAY_OF_YEAR, days);
		// 初始化一个赋值
		mChoiceBean.setClassid(Config.getWordLibClass(m));
		mChoiceBean.setCount(db.getWordCount(Config.getWordLibClass(m)));
		Log.d("zkzk", "name" + Config.getWordLibClassName(m));
		mChoiceBean.setName(Config.getWordLibClassName(m));
		// Same class as the count read above, so wordCount ends with the same value.
		wordCount = mChoiceBean.getCount();
		Log.d("zkzk", "id" + Config.getWordLibClass(m));
		Log.d("zkzk2", "count" + wordCount);
		db.closeDB();
	}

	@Override
	public void onLoad() {
		btn_choicelib = (Button) findViewById(R.id.btn_choicelib);
		// Label is the library name followed by its word count in brackets.
		btn_choicelib.setText(mChoiceBean.getName() + "(" + mChoiceBean.getCount() + ")");

		btn_choicelib.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The bean goes to the chooser page; returning to this page runs onReload, which
				// picks up the choice.
				SysEng.getInstance().runEvent(
						new NextPageEvent(main, new ReChoiceWordsLibPage(main),
								Const.SHOW_ANIM, mChoiceBean));

			}
		});
		spSelectStudyLib = (Spinner) findViewById(R.id.sssp_study_lib);
		btnEndDate = (Button) findViewById(R.id.sssp_btn_endtime);
		spSelectStudyLib
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Keeps the position for finishUpdate, maps it to a class and recounts
						// that class's words in the database.
						NewResetStudySchedulePage.this.position = position;
						classId = classIds[position];
						wordCount = 0;
						db.open();
						wordCount = db.getWordCount(classId);
						db.closeDB();
						// Picking any library other than the saved one resets the deadline to
						// three months from today.
						if (oriLibPosition != position) {
							calEndDate = Calendar.getInstance();
							calEndDate.add(Calendar.MONTH, 3);
							btnEndDate.setText(calEndDate.get(Calendar.YEAR)
									+ "年" + (calEndDate.get(Calendar.MONTH) + 1)
									+ "月" + calEndDate.get(Calendar.DATE) + "日之前");

						}

						// refreshSchedule sets wordCount from mChoiceBean, so the count read above
						// is replaced by that value.
						initPlanSchedule();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}

				});
		spAdapter = new SelectStudyLibAdapter(main.getBaseContext(), spList);
		spSelectStudyLib.setAdapter(spAdapter);
		// Same override for classes 8 and 9 as in the constructor, so the spinner opens on the
		// saved library.
		int positon = Config.getWordLibPosition(main.getApplicationContext());
		int classId = Config.getWordLibClass(main.getApplicationContext());
		if (classId == 8)
			positon = 8;
		if (classId == 9)
			positon = 9;
		spSelectStudyLib.setSelection(positon, true);

		rlRemind = (RelativeLayout) findViewById(R.id.sssp_remind);
		rlRemind.setVisibility(View.INVISIBLE);
		cbStudyRemind = (CheckBox) findViewById(R.id.sssp_cb_study_remind);
		tvReviewNum = (TextView) findViewById(R.id.sssp_review_num);
		btnEdit = (Button) findViewById(R.id.sssp_edit);
		// A saved hour of "-1" means no reminder.
		boolean isAlerm = false;
		if (Config.getAlermHour(main.getApplicationContext()).equals("-1")) {
			isAlerm = false;
		} else {
			isAlerm = true;
		}
		cbStudyRemind.setChecked(isAlerm);
		if (isAlerm) {
			int hourOfDay = Integer.valueOf(Config.getAlermHour(main.getApplicationContext()));
			int minute = Integer.valueOf(Config.getAlermMinute(main.getApplicationContext()));

			hour = Utils.LeftPad_Tow_Zero(hourOfDay);
			minute1 = Utils.LeftPad_Tow_Zero(minute);
			btnEdit.setText(hour + ":" + minute1);
			btnEdit.setVisibility(View.VISIBLE);
		} else {
			btnEdit.setText("20:00");
			btnEdit.setVisibility(View.INVISIBLE);
		}
		cbStudyRemind
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Checking saves the time shown on btnEdit, which is "20:00" when no
						// reminder was saved; split at ":" gives the hour and minute strings.
						// Unchecking stores "-1" for both.
						if (cbStudyRemind.isChecked()) {
							btnEdit.setVisibility(View.VISIBLE);
							Config.setAlermHour(
									main.getApplicationContext(),
									btnEdit.getText().toString().split(":")[0]);
							Config.setAlermMinute(
									main.getApplicationContext(),
									btnEdit.getText().toString().split(":")[1]);
						} else {
							btnEdit.setVisibility(View.INVISIBLE);
							Config.setAlermHour(
									main.getApplicationContext(), "-1");
							Config.setAlermMinute(
									main.getApplicationContext(), "-1");
						}
					}
				});
		btnEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker starts at the saved reminder time; a picked time changes only the
				// button label until the checkbox is clicked or finishUpdate saves it.
				calendar.setTimeInMillis(System.currentTimeMillis());
				new TimePickerDialog(main, 0,
						new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker view, int hourOfDay,
									int minute) {
								hour = Utils.LeftPad_Tow_Zero(hourOfDay);
								minute1 = Utils.LeftPad_Tow_Zero(minute);
								btnEdit.setText(hour + ":" + minute1);

							}
						}, Integer.valueOf(Config.getAlermHour(
								main.getApplicationContext())), // 之前设置的
								// 初始值
								Integer.valueOf(Config.getAlermMinute(
										main.getApplicationContext())), true)
						.show(); // show an TimePickerDialog

			}
		});
		etEverySchedule = (TextView) findViewById(R.id.sssp_every_schedule);
		etEverySchedule.setText(Config.getScheduleNum(main)+"");
		Log.d("zkzk", "zk"+Config.getScheduleNum(main));
		// Review count is five times the daily count, here and in the watcher below.
		tvReviewNum.setText((Integer.valueOf(etEverySchedule.getText()
				.toString()) * 5)
				+ "");
		etEverySchedule.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// An empty or zero entry becomes "1". Calling setText inside onTextChanged runs
				// this watcher again, and that nested call sees "1" and passes.
				if (etEverySchedule.getText().toString().length() == 0
						|| "0".equals(etEverySchedule.getText().toString())) {
					etEverySchedule.setText("1");
				} 
				int iEverySchedule = (Integer.valueOf(etEverySchedule.getText()
						.toString()));
				// Caps the daily count at the library size: 5000 with 4537 words becomes 4537.
				if (iEverySchedule > wordCount) {
					etEverySchedule.setText(wordCount + "");
					iEverySchedule = wordCount;
				}
				tvReviewNum.setText((5 * iEverySchedule) + "");

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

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
				// Same class as the saved one means no word loading, so the plan is saved at once;
				// otherwise the user must confirm first.
				if (mChoiceBean.getClassid() == Config.getWordLibClass(main)) {
					finishUpdate();
				} else {
					try {
						String title = NewResetStudySchedulePage.this.main.getString(R.string.app_name);
						String content = NewResetStudySchedulePage.this.main.getString(R.string.confirm_plan_update);
						String leftText = NewResetStudySchedulePage.this.main.getString(R.string.ok);
						String RightText = NewResetStudySchedulePage.this.main.getString(R.string.cancel);
						AbsEvent leftEvent = new AbsEvent() {
							
							@Override
							public void ok() {

								// The database is opened here and used by the worker thread below;
								// message 0 shows the progress dialog and message 1, sent after
								// the loading, closes it and runs finishUpdate.
								Main.handler.post(new Runnable() {
									
									@Override
									public void run() {
										MobclickAgent.onEvent(main, "ClickYesinWarning");
										db.open();
										mHandler.sendEmptyMessage(0);// 发个开始消息
										new Thread() {
											@Override
											public void run() {
												Log.d("fuck", "fucking");
												int num = db
														.getWordCount(mChoiceBean.getClassid());
												// A library with no words in the database yet is
												// filled from the asset file newwords/<filename>.txt
												// under its class id.
												if (num == 0) {
													String classid = String
															.valueOf(mChoiceBean
																	.getClassid());
													List<String> words = T
															.getAssetStringArrayFile(
																	main,
																	"newwords/"
																			+ mChoiceBean
																					.getFilename()
																			+ ".txt");
													db.upDateWords(words,
															classid);
												}
												db.updateXGNDB(db,
														mChoiceBean.getClassid());
												// finishUpdate opens the database again and closes
												// it at its end.
												mHandler.sendEmptyMessage(1);// 最后发个结束的消息
											};
										}.start();
									}
								});
							}
						};
						DialogData data = new DialogData(title, content,
								leftText, RightText, leftEvent, new DoNothingEvent());
						data.tyte = 4;
						KDialog kd = new KDialog(NewResetStudySchedulePage.this.main);
						kd.showdialog(data);
					} catch (Exception e) {
						e.printStackTrace();
						finishUpdate();
					}

				}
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
		TextView tvTitle = (TextView) findViewById(R.id.sssp_title);
		tvTitle.setText(R.string.modify_study_plan);
		findViewById(R.id.rl_alarm).setVisibility(View.INVISIBLE);
		// Deadline label shows year, month and day without zero padding, with month converted from
		// the zero-based Calendar month.
		btnEndDate.setText(calEndDate.get(Calendar.YEAR) + "年"
				+ (calEndDate.get(Calendar.MONTH) + 1) + "月"
				+ calEndDate.get(Calendar.DATE) + "日之前");
		btnEndDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				new DatePickerDialog(main, 0, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// calValidate keeps the current time of day and changes only the date, so
						// the difference of whole days since the epoch is the number of calendar
						// days ahead.
						Calendar now = Calendar.getInstance();
						Calendar calValidate = Calendar.getInstance();
						calValidate.set(year, monthOfYear, dayOfMonth);
						long currEndMils = calValidate.getTimeInMillis();
						long nowMils = now.getTimeInMillis();
						long days = currEndMils / (1000 * 60 * 60 * 24) - nowMils / (1000 * 60 * 60 * 24);
						// Today or an earlier date is refused with a toast.
						if(days <= 0) {
							// 不能比当前时间早
							Toast.makeText(main, R.string.before_time_now, Toast.LENGTH_LONG).show();
						} else if(wordCount / days == 0) {
							// More days than words would give fewer than one word a day: 30 words
							// over 40 days gives 0 and is refused.
							Toast.makeText(main, R.string.no_one, Toast.LENGTH_LONG).show();
						} else {
							btnEndDate.setText(year + "年" +
									(monthOfYear + 1) + "月" +
									dayOfMonth + "日之前");
							calEndDate.set(year, monthOfYear, dayOfMonth);
							initPlanSchedule();
							MobclickAgent.onEvent(main, "ChangeDeadline");
						}
						
						
					}
				}, calEndDate.get(Calendar.YEAR), calEndDate.get(Calendar.MONTH), calEndDate.get(Calendar.DATE)).show();
			}
		});
		// First computation of the daily count and finish dates for the library in mChoiceBean.
		initPlanSchedule();
	}

	@Override
	public void onReload() {

		// Runs when the page is shown again after the chooser; a bean with a name replaces the
		// class and word count and counts the finish dates from now.
		classId = mChoiceBean.getClassid();

		if (mChoiceBean.getName() != null) {
			Toast.makeText(main, mChoiceBean.getName(), 1000).show();
			classId = mChoiceBean.getClassid();
			wordCount = mChoiceBean.getCount();
			btn_choicelib.setText(mChoiceBean.getName() + "(" + wordCount + ")");
			refreshSchedule(System.currentTimeMillis());

		}

	}

	@Override
	public void onExit() {

	}

	@Override
	public boolean onBackKey() {
		SysEng.getInstance().runEvent(new BackPageEvent(main));
		return false;
	}

	/**
	 * Finish date for new words is the start plus the word count divided by the daily count,
	 * rounded up; review ends 14 days after that. A start of 0 means now. Example: 4537 words at
	 * 50 a day from today gives a new-word finish in 91 days and a review finish in 105 days.
	 */
	private void refreshEndDate(long milliseconds) {
		if (etEverySchedule != null) {
			dailyStudyCount = Integer.valueOf(etEverySchedule.getText()
					.toString());
			int studyDay = wordCount / dailyStudyCount;
			if (wordCount % dailyStudyCount != 0) {
				studyDay++;
			}
			Calendar cal = Calendar.getInstance();
			if (milliseconds != 0) {
				cal.setTimeInMillis(milliseconds);
			}
			cal.add(Calendar.DAY_OF_YEAR, studyDay);
			SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy年MM月dd日");
			tvFinishStudyDate.setText(dateFormat1.format(new Date(cal
					.getTimeInMillis())));

			// 加上14天
			cal.add(Calendar.DAY_OF_YEAR, 14);
			tvFinishReviewDate.setText(dateFormat1.format(new Date(cal
					.getTimeInMillis())));
		}
	}

	/**
	 * The saved library counts from the stored plan start; any other spinner position counts from
	 * now.
	 */
	private void initPlanEndDate() {
		if (spSelectStudyLib.getSelectedItemPosition() == oriLibPosition) {
			refreshEndDate(Long.valueOf(planMap.get("startDate")));
		} else {
			refreshEndDate(0);
		}
	}

	/**
	 * Daily count is wordCount divided by the days from now to calEndDate, rounded up, since
	 * saving restarts the plan today. For example, 4537 words over 91 days gives 49 with 78 left
	 * over, so 50 a day. The value set just below is replaced by this result. startTime is where
	 * the finish dates count from.
	 */
	private void refreshSchedule(long startTime) {
		if (etEverySchedule != null) {
			int sche = Config.getScheduleNum(main);
			etEverySchedule.setText(sche+"");
			// Both times are cut to whole days since the epoch, so the time of day does not change
			// the day count.
			long days = calEndDate.getTimeInMillis()
					/ (1000 * 60 * 60 * 24)
					- System.currentTimeMillis()
					/ (1000 * 60 * 60 * 24);
			wordCount = mChoiceBean.getCount();
			long schedule = wordCount / days;
			if (wordCount % days != 0) {
				schedule += 1;
			}
			Log.d("zkzk2", "count"+wordCount+"s"+schedule);
			etEverySchedule.setText(schedule + "");
			dailyStudyCount = Integer.valueOf(etEverySchedule.getText()
					.toString());
			refreshEndDate(startTime);
		}
	}

	/**
	 * For the saved library, the finish dates count from the stored plan start. For a newly chosen
	 * one, they count from now.
	 */
	private void initPlanSchedule() {
		if (mChoiceBean.getClassid() == Config.getWordLibClass(main)) {
			Log.d("zkzk", "m"+mChoiceBean.getClassid()+"c"+Config.getWordLibClass(main));
			refreshSchedule(Long.valueOf(planMap.get("startDate")));
		} else {
			Log.d("zkzk", "no");
			refreshSchedule(System.currentTimeMillis());
		}
	}

	/**
	 * Saves the plan, adjusts today's counters and returns to the previous page. The saved library
	 * class is written only near the end, so the comparison with Config.getWordLibClass below
	 * still sees the previous library.
	 */
	private void finishUpdate() {
		Config.setWordLibClassName(main, mChoiceBean.getName());

		Config.setScheduleNum(main.getApplicationContext(), etEverySchedule
				.getText().toString());
		// Daily count read back after being saved above; the counter branch below compares against
		// it.
		int scheduleNum = Config.getScheduleNum(main);
		// The reminder is taken from the checkbox and button state at save time, or "-1" for both
		// when unchecked.
		if (cbStudyRemind.isChecked()) {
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
		// Today's task and counters are read before any of them are changed.
		int taskId = db.getTaskId(Utils.getDate(0));
		int studyCount = Config.getStudedNum(main, Utils.getDate(0));// 当天已学数量，包含多学部分
		int moreStudyCount = Config.getLearnMoreNum(main, Utils.getDate(0));// 当天多学部分
		switch (classId) {
		case 0:
			MobclickAgent.onEvent(main, "ChooseMaster");
			break;
		case 1:
			MobclickAgent.onEvent(main, "ChooseCET4");
			break;
		case 2:
			MobclickAgent.onEvent(main, "ChooseCET6");
			break;
		case 3:
			MobclickAgent.onEvent(main, "ChooseGRE");
			break;
		case 4:
			MobclickAgent.onEvent(main, "ChooseNewConcept1");
			break;
		case 5:
			MobclickAgent.onEvent(main, "ChooseNewConcept2");
			break;
		case 6:
			MobclickAgent.onEvent(main, "ChooseNewConcept3");
			break;
		case 7:
			MobclickAgent.onEvent(main, "ChooseNewConcept4");
			break;
		case 8:
			MobclickAgent.onEvent(main, "ChooseTOFEL");
			break;
		case 9:
			MobclickAgent.onEvent(main, "ChooseIELTS");
			break;

		}
		// The plan row stores the class, the daily count, and the hour and minute strings joined
		// after padding.
		db.updatePlan(mChoiceBean.getClassid(), dailyStudyCount, 
				(Utils.LeftPad_Tow_Zero(Integer.valueOf(hour)) +Utils.LeftPad_Tow_Zero(Integer.valueOf(minute1))));
		if (mChoiceBean.getClassid() == Config.getWordLibClass(main)) {
			// Unchanged library: if today's studied plus extra words fall short of the new count,
			// the task goes to state 1, extra is stored as -1 and studied as their sum minus one.
			// Example: 30 studied, 0 extra, count 50 stores 29.
			if (moreStudyCount + studyCount < scheduleNum) {
				db.updateTaskState(1, taskId);
				Utils.saveString(main, Utils.getDate(0) + "Task_Morestudied",
						String.valueOf(-1));
				Utils.saveString(main, Utils.getDate(0) + "Task_studied",
						String.valueOf(studyCount + moreStudyCount - 1));
			} else {
				// Otherwise a task in state 1 moves to state 2, studied is capped at the count
				// minus one and the rest goes to extra: 60 studied, 5 extra, count 50 stores 14
				// extra and 49 studied.
				if (db.getTaskState(taskId) == 1) {
					db.updateTaskState(
							2,
							db.getTaskId(Utils
									.getDate(0)));
				}
				Utils.saveString(
						main,
						Utils.getDate(0) + "Task_Morestudied",
						String.valueOf(Config.getLearnMoreNum(main 
								, Utils.getDate(0)) + studyCount - scheduleNum - 1));
				Utils.saveString(main, Utils.getDate(0) + "Task_studied",
						String.valueOf(scheduleNum - 1));
			}

		} else {
			// New library: today's progress, today's task and free-test data are cleared, and a
			// new task is inserted for the current plan id and the new class.
			Utils.removeString(main, "MaxStudiedId");
			Config.resetAll(main, Utils.getDate(0));
			db.deleteTask(Utils.getDate(0));
			db.clearFreeTest();
			db.insertTask(db.getPlanID() , mChoiceBean.getClassid());/*
																	 * 重置已学新词量
																	 */
		}
		Config.setWordLibClass(main.getApplicationContext(),
				mChoiceBean.getClassid());
		db.closeDB();
		// If the voice dictionary file does not exist, a dialog about it is shown before leaving
		// the page.
		if (!Res.getInstance().getVoiceDic().exists()) {
			ShowVoiceDialog dialog = new ShowVoiceDialog(main, Res.getInstance()
					.getVoiceDic());
			dialog.showDialog(main);
		}
		SysEng.getInstance().runEvent(new BackPageEvent(main));
	}
}
