/*
 * Reaches pages that normal navigation does not offer and checks that they work. The test pages,
 * the alarm test page, the two schedule pages and TestFinishPage are shown with push. Another test
 * checks that an uncaught exception on any thread ends up in the crash log file under
 * Const.CATCH_DIRECTORY.
 */
package com.rallerel.wordback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.rallerel.wordback.event.NextPageEvent;
import com.rallerel.wordback.page.AlermTestPage;
import com.rallerel.wordback.page.IndexPage;
import com.rallerel.wordback.page.LearnMoreWordPage;
import com.rallerel.wordback.page.MainPage;
import com.rallerel.wordback.page.ResetStudySchedulePage;
import com.rallerel.wordback.page.SetStudySchedulePage;
import com.rallerel.wordback.page.StartPlanPage;
import com.rallerel.wordback.page.TestFinishPage;
import com.rallerel.wordback.page.TestPage;
import com.rallerel.wordback.page.TtsTestPage;
import com.rallerel.wordback.struct.AbsPage;
import com.rallerel.wordback.syseng.SysEng;
import com.rallerel.wordback.util.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class OtherPagesTest {

	static void push(Main main, AbsPage page) {
		// Runs a NextPageEvent through SysEng with the show animation, then idles the looper 500
		// ms so the page switch completes before the caller reads main.currentPage.
		SysEng.getInstance().runEvent(new NextPageEvent(main, page, Const.SHOW_ANIM, null));
		App.idle(500);
	}

	@Test
	public void theDeveloperPagesWorkWhenPushed() throws Exception {
		Main main = App.startWithPlan(1, 3).get();
		push(main, new MainPage(main));
		App.click(main, R.id.mp_button1);
		assertTrue(main.currentPage instanceof TestPage);
		App.click(main, R.id.tp_tts);
		assertTrue(main.currentPage instanceof TtsTestPage);
		App.click(main, R.id.tts_speak);
		// Under the test runner the speech engine never becomes ready, so speaking only shows this
		// toast.
		assertEquals("语音引擎还没有准备好", ShadowToast.getTextOfLatestToast());
		main.currentPage.onBackKey();
		App.idle(500);
		App.click(main, R.id.tp_back);
		assertTrue(main.currentPage instanceof MainPage);

		App.click(main, R.id.mp_alerm);
		assertTrue(main.currentPage instanceof AlermTestPage);
		App.click(main, R.id.atp_btn_set);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Setting 7:45 and confirming must update the label and schedule an alarm that repeats
		// every day.
		picker.updateTime(7, 45);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("7:45", App.text(main.currentPage, R.id.atp_time));
		assertEquals(AlarmManager.INTERVAL_DAY, shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE))
				.peekNextScheduledAlarm().interval);

		push(main, new SetStudySchedulePage(main));
		assertEquals("50", App.text(main.currentPage, R.id.sssp_every_schedule));
		((EditText) main.currentPage.findViewById(R.id.sssp_every_schedule)).setText("9999");
		int capped = Integer.parseInt(App.text(main.currentPage, R.id.sssp_every_schedule));
		assertTrue(capped < 9999);
		assertEquals(String.valueOf(capped * 5), App.text(main.currentPage, R.id.sssp_review_num));
		App.click(main, R.id.sssp_finish);
		assertTrue(main.currentPage instanceof StartPlanPage);
		push(main, new ResetStudySchedulePage(main));
		((EditText) main.currentPage.findViewById(R.id.sssp_every_schedule)).setText("00");
		assertEquals("1", App.text(main.currentPage, R.id.sssp_every_schedule));
		App.click(main, R.id.sssp_finish);
		assertTrue(main.currentPage instanceof IndexPage);
		push(main, new TestFinishPage(main));
		App.click(main, R.id.btn_testfinish_learnword);
		assertTrue(main.currentPage instanceof LearnMoreWordPage);
	}

	@Test
	public void anUncaughtExceptionIsWrittenToTheCrashLog() throws Exception {
		App.start();
		// The crash handler may end the process. Turning System.exit into a SecurityException
		// keeps the JVM alive. join waits until the handler has run, so the log can be read right
		// after.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			Thread thread = new Thread() {
				public void run() {
					throw new IllegalStateException("crash for the log");
				}
			};
			thread.start();
			thread.join();
		} finally {
			System.setSecurityManager(null);
		}
		String log = new String(Files.readAllBytes(new File(Const.CATCH_DIRECTORY + "backword.log").toPath()));
		assertTrue(log, log.contains("java.lang.IllegalStateException: crash for the log"));
	}
}
