/*
 * Shows a summary of the plan chosen on the schedule page, and when the user starts, records it
 * and sets the daily alarm. onLoad reads the library class, daily count and alarm time from
 * Config, takes the library name and word count from Database, and computes the end dates the same
 * way the schedule page does. The Start button stores a plan and its task, sets the alarm, may
 * show ShowVoiceDialog, logs an analytics event and opens IndexPage.
 */
package com.rallerel.wordback.page;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rallerel.wordback.Main;
import com.rallerel.wordback.R;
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
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StartPlanPage extends AbsPage {
	private TextView tvStudyLib, tvWordNum, tvFinishTime, tvEveryTaskNum,
			tvStudyTime;
	private Button btnStart;
	private int dailyStudyCount, wordCount;
	private Database db;

	public StartPlanPage(Main main) {
		super(main);
		addView(R.layout.study_plan_page);
		db = Database.getInstence(main.getApplicationContext());
	}

	@Override
	public void onLoad() {
		tvStudyLib = (TextView) findViewById(R.id.spp_study_lib);
		tvWordNum = (TextView) findViewById(R.id.spp_word_count);
		tvEveryTaskNum = (TextView) findViewById(R.id.spp_task_num);
		tvFinishTime = (TextView) findViewById(R.id.spp_finish_time);
		tvStudyTime = (TextView) findViewById(R.id.spp_study_time);
		// A stored hour of -1 means the reminder was turned off on the schedule page.
		if (Config.getAlermHour(main.getApplicationContext()).equals("-1")) {
			tvStudyTime.setText("close");
		} else {

			tvStudyTime.setText(new StringBuilder()
					.append(Utils.LeftPad_Tow_Zero(Integer.valueOf(Config
							.getAlermHour(main.getApplicationContext()))))
					.append(":")
					.append(Utils.LeftPad_Tow_Zero(Integer.valueOf(Config
							.getAlermMinute(main.getApplicationContext()))))
					.toString());
		}
		// Both library lookups run between open and closeDB.
		db.open();
		tvStudyLib.setText(db.getClassNameById(Config
				.getWordLibClass(main)));
		wordCount = db.getWordCount(Config.getWordLibClass(main
				.getApplicationContext()));
		tvWordNum.setText(String.valueOf(wordCount));
		db.closeDB();
		// The count is divided by below, so it must not be zero. The schedule page's text watcher
		// keeps it at 1 or more.
		dailyStudyCount = Config.getScheduleNum(main.getApplicationContext());
		// The two placeholders get the count and its review sum. For example, 50 fills {0} with 50
		// and {1} with 50*5=250.
		tvEveryTaskNum.setText(main
				.getString(R.string.spp_message_num)
				.replace("{0}", String.valueOf(dailyStudyCount))
				.replace(
						"{1}",
						new StringBuilder().append(dailyStudyCount)
								.append("*5").append("=")
								.append(dailyStudyCount * 5).toString()));
		// Rounds up as the schedule page does: 4537 words at 50 a day take 91 days, and review
		// ends 14 days after that.
		int studyDay = wordCount / dailyStudyCount;
		if (wordCount % dailyStudyCount != 0) {
			studyDay = studyDay + 1;
		}
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_YEAR, studyDay);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		String message = main.getString(R.string.spp_message_date).replace("{0}",
				formatter.format(new Date(cal.getTimeInMillis())));
		cal.add(Calendar.DAY_OF_YEAR, 14);

		message = message.replace("{1}",
				formatter.format(new Date(cal.getTimeInMillis())));
		tvFinishTime.setText(message);
		btnStart = (Button) findViewById(R.id.spp_start_study);
		btnStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int hour = Integer.valueOf(Config.getAlermHour(main
						.getApplicationContext()));
				int minute = Integer.valueOf(Config.getAlermMinute(main
						.getApplicationContext()));
				int classID=Config.getWordLibClass(main.getApplicationContext());
				db.open();
				// The alarm time is stored as the hour text and minute text joined with no
				// separator.
				db.insertPlan(classID,
						dailyStudyCount, new StringBuilder()
								.append(Utils.LeftPad_Tow_Zero(hour)).append(Utils.LeftPad_Tow_Zero(minute))
								.toString());
				
				// getPlanID is read after insertPlan and before closeDB, so the task is added in
				// the same open session as the plan.
				db.insertTask(db.getPlanID(), classID);
				db.closeDB();
				Utils.setAlerm(main, hour, minute);
				// The dialog is shown only when the object from Res.getInstance().getVoiceDic()
				// reports that it does not exist.
				if (!Res.getInstance().getVoiceDic().exists()) {
					ShowVoiceDialog dialog=new ShowVoiceDialog(main, Res.getInstance().getVoiceDic());
					dialog.showDialog(main);
				}
				// Sends one analytics event per library class id. Ids outside 0 to 9 log nothing.
				switch (classID) {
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
				case 0:
					MobclickAgent.onEvent(main, "ChooseMaster");
					break;
				default:
					break;
				}
				
				SysEng.getInstance().runEvent(
						new NextPageEvent(main, new IndexPage(main),
								Const.SHOW_ANIM, null));
			}
		});
		Button btnBack = (Button) findViewById(R.id.title_back);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SysEng.getInstance().runEvent(new BackPageEvent(main));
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

		// The Back key does the same as the title back button.
		SysEng.getInstance().runEvent(new BackPageEvent(main));

		return false;

	}

}
