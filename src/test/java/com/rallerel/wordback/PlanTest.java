/*
 * Checks plan setup, plan changes and what follows a finished book. Dates are compared as text in
 * the format the pages show, built by inDays. When a test needs an earlier start date, it rewrites
 * Plan.StartDate through StudyCycleTest.execute before opening the plan page.
 */
package com.rallerel.wordback;

import static com.rallerel.wordback.StudyCycleTest.learned;
import static com.rallerel.wordback.StudyCycleTest.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.Spinner;

import com.rallerel.wordback.page.FinishPage;
import com.rallerel.wordback.page.NewResetStudySchedulePage;
import com.rallerel.wordback.page.NewSetStudySchedulePage;
import com.rallerel.wordback.page.SettingPage;
import com.rallerel.wordback.util.Config;
import com.rallerel.wordback.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class PlanTest {

	/**
	 * Adds whole calendar days in the default time zone, so a daylight-saving change does not
	 * shift the result, and formats like the dates on the plan pages.
	 */
	static String inDays(long startMillis, int days) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(startMillis);
		cal.add(Calendar.DAY_OF_YEAR, days);
		return new SimpleDateFormat("yyyy年MM月dd日").format(new Date(cal.getTimeInMillis()));
	}

	@Test
	public void thePlanSetupShowsWhenTheWordsWillBeLearned() throws Exception {
		Main main = App.start().get();
		int daily = Integer.parseInt(App.text(main.currentPage, R.id.sssp_every_schedule));
		// Rounds up: 70 words at 50 a day gives (70 + 49) / 50 = 2 days. Review ends 14 days after
		// the last new words.
		int days = (70 + daily - 1) / daily;
		assertEquals(inDays(System.currentTimeMillis(), days), App.text(main.currentPage, R.id.sssp_finish_newword));
		assertEquals(inDays(System.currentTimeMillis(), days + 14), App.text(main.currentPage, R.id.sssp_finish_review));
		((Spinner) main.currentPage.findViewById(R.id.sssp_study_lib)).setSelection(10);
		App.idle(500);
		assertEquals("1", App.text(main.currentPage, R.id.sssp_every_schedule));
	}

	@Test
	public void modifyingThePlanMovesItToAnotherBook() throws Exception {
		Main main = App.startWithPlan(1, 7).get();
		// The start is moved 20 days back (20 × 24 × 3600 × 1000 ms). At 7 words a day the 70-word
		// book takes 10 days, so the expected finish is start + 10.
		long start = Long.parseLong(query(main, "select StartDate from Plan").replace(";", "")) - 20L * 24 * 3600 * 1000;
		StudyCycleTest.execute(main, "update Plan set StartDate = ?", start);
		App.click(main, R.id.ip_setting);
		App.click(main, R.id.sp_modify_study_plan);
		assertTrue(main.currentPage instanceof NewResetStudySchedulePage);
		assertEquals("CET-4(70)", App.text(main.currentPage, R.id.btn_choicelib));
		assertEquals("7", App.text(main.currentPage, R.id.sssp_every_schedule));
		assertEquals(inDays(start, 10), App.text(main.currentPage, R.id.sssp_finish_newword));

		// A finish date before today is refused with a toast and leaves the plan unchanged.
		App.click(main, R.id.sssp_btn_endtime);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DATE));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.idle(500);
		assertEquals("完成日期必须晚于今天", ShadowToast.getTextOfLatestToast());
		App.click(main, R.id.btn_choicelib);
		App.pick(main, 1, 0);
		assertEquals("CET-6(2087)", App.text(main.currentPage, R.id.btn_choicelib));
		assertTrue(Integer.parseInt(App.text(main.currentPage, R.id.sssp_every_schedule)) > 0);
		App.click(main, R.id.sssp_finish);
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.waitFor(() -> main.currentPage instanceof SettingPage);
		// Extra idling checks that the page stays on SettingPage and does not move on after the
		// change.
		App.idle(1000);
		assertTrue(main.currentPage instanceof SettingPage);
		assertEquals(2, Config.getWordLibClass(main));
		assertEquals("CET-6", Config.getWordLibClassName(main));
		// The new plan row must carry class 2 and the daily count that Config now holds.
		assertEquals("2|" + Config.getScheduleNum(main) + ";", query(main, "select ClassId, DailyWordCount from Plan"));
		assertEquals(Utils.getDate(0) + "|1|84;", query(main, "select Date, State, CurrentStudyID from Task"));
	}

	@Test
	public void aFinishedBookStartsANewPlan() throws Exception {
		ActivityController<Main> controller = App.startWithPlan(0, 14);
		Main main = controller.get();
		learned(main, 14, 6);
		// Setting user_uid lets the test check that starting a new plan keeps the login while
		// clearing the plan tables and MaxStudiedId.
		Utils.saveString(main, "user_uid", "7");
		controller.pause().stop().destroy();
		main = App.start().get();
		assertTrue(main.currentPage instanceof FinishPage);
		App.click(main, R.id.fp_btn_new);
		assertTrue(main.currentPage instanceof NewSetStudySchedulePage);
		// Concatenating the three queries gives an empty string only if Plan, Task and WordTask
		// are all empty.
		assertEquals("", query(main, "select * from Plan") + query(main, "select * from Task") + query(main, "select * from WordTask"));
		assertEquals("7", Utils.getString(main, "user_uid", ""));
		assertEquals("yes", Utils.getString(main, "newset", ""));
		assertEquals("", Utils.getString(main, "MaxStudiedId", ""));
	}
}
