/*
 * Robolectric tests that drive one day of the study cycle: making a plan, learning the day's new
 * words, learning more, reviewing earlier days' words and taking the daily test. Each test starts
 * Main with a plan. It can seed progress straight into the app's SQLite file through learned,
 * dueForReview or execute, then pauses and resumes the controller so the index page reads the new
 * rows. It then clicks through the pages and checks both the text shown and the rows left in Plan,
 * Task, WordTask, NewWord and WordTestTask. The helpers open backword.db on their own connection
 * and close it on every call, so each read sees only what the app has already written.
 */
package com.rallerel.wordback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.rallerel.wordback.database.Database;
import com.rallerel.wordback.page.IndexPage;
import com.rallerel.wordback.page.LearnMoreWordPage;
import com.rallerel.wordback.page.LearnWordFinishPage;
import com.rallerel.wordback.page.LearnWordPage;
import com.rallerel.wordback.page.NotePage;
import com.rallerel.wordback.page.ReviewWordFinishPage;
import com.rallerel.wordback.page.ReviewWordPage;
import com.rallerel.wordback.page.StartPlanPage;
import com.rallerel.wordback.page.TestHomePage;
import com.rallerel.wordback.page.TestResultPage;
import com.rallerel.wordback.page.TestWordPage;
import com.rallerel.wordback.syseng.SysEng;
import com.rallerel.wordback.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class StudyCycleTest {

	/**
	 * Flattens every result row into one string, with columns joined by "|" and each row ended by
	 * ";". For example, rows (abandon, 2) and (ability, 3) give "abandon|2;ability|3;". No rows
	 * give "", and a NULL column comes out as "null" through string concatenation.
	 */
	static String query(Main main, String sql, String... args) {
		// Flags 0 is OPEN_READWRITE without CREATE, so the database file must already exist under
		// the app's database path.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("backword.db").getPath(), null, 0);
		Cursor c = db.rawQuery(sql, args);
		String result = "";
		while (c.moveToNext()) {
			for (int i = 0; i < c.getColumnCount(); i++) {
				result += (i > 0 ? "|" : "") + c.getString(i);
			}
			result += ";";
		}
		c.close();
		db.close();
		return result;
	}

	@Test
	public void aPlanOnTheChosenBookSavesPlanTaskAndReminder() throws Exception {
		Main main = DemoDataTest.plan(0, 0);
		StartPlanPage page = (StartPlanPage) main.currentPage;
		assertEquals("CET-4", App.text(page, R.id.spp_study_lib));
		assertEquals("70", App.text(page, R.id.spp_word_count));
		assertEquals("20:00", App.text(page, R.id.spp_study_time));
		// The daily count is read back from the saved schedule_num preference, so the assertions
		// follow whatever count the plan page chose instead of a fixed number.
		String daily = Utils.getString(main, "schedule_num", "");
		assertTrue(App.text(page, R.id.spp_task_num).startsWith("每天学习" + daily + "个新词"));

		App.click(main, R.id.spp_start_study);
		assertTrue(main.currentPage instanceof IndexPage);
		// The Plan row stores the 20:00 shown on the page as the integer 2000, next to class 1 and
		// the daily count.
		assertEquals("1|" + daily + "|1|2000;", query(main, "select ClassId, DailyWordCount, State, ReminderTime from Plan"));
		assertEquals(Utils.getDate(0) + "|1|14;", query(main, "select Date, State, CurrentStudyID from Task"));
		// The reminder is checked on the shadow alarm manager: it fires in hour 20 and repeats
		// every INTERVAL_DAY.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) main.getSystemService(
				Context.ALARM_SERVICE)).getNextScheduledAlarm();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
	}

	@Test
	public void learningTodaysWordsFavouritesSkipsAndFinishes() throws Exception {
		Main main = App.startWithPlan(1, 3).get();
		IndexPage index = (IndexPage) main.currentPage;
		assertEquals("CET-4", App.text(index, R.id.ip_class));
		assertEquals("0/70", App.text(index, R.id.ip_word_num));
		assertEquals("还有3个新词没有学完", App.text(index, R.id.ip_message));

		App.click(main, R.id.ip_start);
		LearnWordPage page = (LearnWordPage) main.currentPage;
		View card = page.findViewById(R.id.vs_learn_first);
		assertEquals("abandon", App.text(card, R.id.word));
		// btn_getmore only opens a dialog, which is dismissed so that the next clicks reach the
		// card underneath.
		card.findViewById(R.id.btn_getmore).performClick();
		AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offer.isShowing());
		offer.dismiss();
		card.findViewById(R.id.btn_add).performClick();
		App.tap(main, R.id.btn_next);
		card = page.findViewById(R.id.vs_learn_second);
		assertEquals("ability", App.text(card, R.id.word));
		card.findViewById(R.id.btn_skip).performClick();
		// The skip's move to the next card is checked only after both the main looper and real
		// wall-clock time have advanced; the word is read from vs_learn_first again once that has
		// happened.
		App.idle(500);
		Thread.sleep(850);
		card = page.findViewById(R.id.vs_learn_first);
		assertEquals("absent", App.text(card, R.id.word));
		assertEquals("新词学完了", App.text(page, R.id.btn_next));
		App.tap(main, R.id.btn_next);

		assertTrue(main.currentPage instanceof ReviewWordFinishPage);
		// Only the word added with btn_add reaches NewWord, tagged with book id 1.
		assertEquals("abandon|1;", query(main, "select _Word, _book_id from NewWord"));
		// The skipped word, ability, is left in WordTask state 3, while the two words that were
		// stepped through are left in state 2.
		assertEquals("abandon|2;ability|3;absent|2;",
				query(main, "select w.WordText, t.State from WordTask t, Word w where w._id = t.WordID order by t.id"));
		// CurrentStudyID moves from the 14 that the plan test saw to 17, one step for each of the
		// three words, and the Task state ends at 4.
		assertEquals("4|17;", query(main, "select State, CurrentStudyID from Task"));
		// After three words, Task_studied holds "2", the zero-based index of the last word;
		// learned() writes n - 1 for the same reason.
		assertEquals("2", Utils.getString(main, Utils.getDate(0) + "Task_studied", ""));
	}

	@Test
	public void aLeftLearnPageHearsNoCallsAndAFinishedDayReopensOnItsFinishPage() throws Exception {
		ActivityController<Main> controller = App.startWithPlan(1, 3);
		Main main = controller.get();
		Utils.saveString(main, "model_autoswitch", "1");
		App.click(main, R.id.ip_start);
		assertTrue(main.currentPage instanceof LearnWordPage);
		App.click(main, R.id.btn_learnword_back);
		assertTrue(main.currentPage instanceof IndexPage);
		// The call arrives after the learn page has been left, and model_autoswitch stays "1".
		// Compare the review test, where a call on an open ReviewWordPage sets it to "0".
		shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(
				TelephonyManager.CALL_STATE_RINGING);
		assertEquals("1", Utils.getString(main, "model_autoswitch", ""));

		// All three words are recorded while the Task stays in state 1. Start then opens
		// ReviewWordFinishPage directly instead of a learn page.
		learned(main, 3, 1);
		controller.pause().resume();
		App.idle(500);
		App.click(main, R.id.ip_start);
		assertTrue(main.currentPage instanceof ReviewWordFinishPage);
	}

	/**
	 * Today's first n words of the plan's book learned, as LearnWordPage records them, and the
	 * task moved to state.
	 */
	static void learned(Main main, int n, int state) {
		// Writes what the learn page writes for each word. Starting at the task's CurrentStudyID +
		// 1, it inserts a WordTask row carrying the word's text and advances CurrentStudyID. It
		// then sets the task state and saves Task_studied. For example, with CurrentStudyID 14 and
		// n 3, ids 15, 16 and 17 are written, CurrentStudyID ends at 17, and Task_studied is "2".
		Database db = Database.getInstence(main);
		db.open();
		// The task is found by today's date, so it must already exist; dueForReview depends on
		// this to reach the newly inserted task.
		int task = db.getTaskId(Utils.getDate(0));
		int first = db.getCurrentStudyId(task) + 1;
		for (int id = first; id < first + n; id++) {
			// query returns the single word followed by ";", for example "abandon;", and the ";"
			// is stripped to leave the bare text.
			db.insertIntoWordTastStuded(id, task, query(main, "select WordText from Word where _id = ?", String.valueOf(id)).replace(";", ""));
			db.setCurrentStudyid(id, task);
		}
		db.updateTaskState(state, task);
		db.closeDB();
		Utils.saveString(main, Utils.getDate(0) + "Task_studied", String.valueOf(n - 1));
	}

	/**
	 * The write counterpart of query: the same path and flags, with args bound to the "?"
	 * placeholders of sql.
	 */
	static void execute(Main main, String sql, Object... args) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("backword.db").getPath(), null, 0);
		db.execSQL(sql, args);
		db.close();
	}

	@Test
	public void theDashboardMenuOpensItsPagesAndTheStartButtonFollowsTheTaskState() throws Exception {
		ActivityController<Main> controller = App.startWithPlan(1, 3);
		Main main = controller.get();
		View menu = main.currentPage.findViewById(R.id.ip_menu);
		App.click(main, R.id.ip_btn_menu);
		assertEquals(View.VISIBLE, menu.getVisibility());
		App.click(main, R.id.ip_btn_menu);
		assertEquals(View.GONE, menu.getVisibility());
		App.click(main, R.id.ip_btn_menu);
		App.click(main, R.id.mp_newword);
		assertEquals(View.GONE, menu.getVisibility());
		assertTrue(main.currentPage instanceof NotePage);
		App.click(main, R.id.np_back);
		assertTrue(main.currentPage instanceof IndexPage);

		learned(main, 3, 4);
		// Pausing and resuming lets IndexPage re-read the seeded task, and the idle lets that
		// refresh finish before the page is read.
		controller.pause().resume();
		App.idle(500);
		// After learned(main, 3, 4), the index counts 3 of 70 words and Start leads to
		// TestHomePage.
		assertEquals("3/70", App.text(main.currentPage, R.id.ip_word_num));
		assertEquals("来测一测今天学的单词吧", App.text(main.currentPage, R.id.ip_message));
		App.click(main, R.id.ip_start);
		assertTrue(main.currentPage instanceof TestHomePage);
		main.currentPage.onBackKey();
		App.idle(500);

		// The Task is forced to state 6 directly, with no test taken; in that state Start leads to
		// LearnMoreWordPage instead.
		execute(main, "update Task set State = 6");
		controller.pause().resume();
		App.idle(500);
		assertEquals("今天的任务完成了，要再多学一些吗？", App.text(main.currentPage, R.id.ip_message));
		App.click(main, R.id.ip_start);
		assertTrue(main.currentPage instanceof LearnMoreWordPage);
	}

	@Test
	public void learningMoreGoesOnPastTodaysWords() throws Exception {
		ActivityController<Main> controller = App.startWithPlan(1, 3);
		Main main = controller.get();
		learned(main, 3, 6);
		// model_showexp is set here so that btn_exp can be checked as visible at the end of the
		// test.
		Utils.saveString(main, "model_showexp", "1");
		controller.pause().resume();
		App.idle(500);
		App.click(main, R.id.ip_start);
		LearnMoreWordPage page = (LearnMoreWordPage) main.currentPage;
		// Three words (ids 15 to 17) are already learned, so learning more begins with the next
		// word in the book, absorb.
		assertEquals("absorb", App.text(page.findViewById(R.id.vs_learn_first), R.id.word));
		App.tap(main, R.id.btn_next);
		assertEquals("abstract", App.text(page.findViewById(R.id.vs_learn_second), R.id.word));
		assertTrue(page.findViewById(R.id.vs_learn_second).findViewById(R.id.btn_voice).hasOnClickListeners());
		assertEquals("0", Utils.getString(main, Utils.getDate(0) + "Task_Morestudied", ""));
		// Learning more moves the Task to state 7. CurrentStudyID and the last WordTask row both
		// reach 18, the id of absorb. Task_Morestudied starts at "0", a zero-based index like
		// Task_studied.
		assertEquals("7|18;", query(main, "select State, CurrentStudyID from Task"));
		assertTrue(query(main, "select WordID from WordTask").endsWith("18;"));

		App.tap(main, R.id.btn_next);
		// Two horizontal swipes, each an ACTION_DOWN at x 100 and an ACTION_UP at x 350 on the
		// same row, each followed by a real-time wait before the next.
		for (int back = 0; back < 2; back++) {
			long now = SystemClock.uptimeMillis();
			page.onTouch(page, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
			page.onTouch(page, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 350, 300, 0));
			Thread.sleep(850);
		}
		// Message 0 is delivered to the page by hand, after which Task_Morestudied reads "2".
		page.handleMessage(Message.obtain(null, 0));
		assertEquals("2", Utils.getString(main, Utils.getDate(0) + "Task_Morestudied", ""));
		App.tap(main, R.id.btn_next);
		// Message 1 brings accept onto the second card, with btn_exp shown to match the
		// model_showexp setting saved above.
		page.handleMessage(Message.obtain(null, 1));
		assertEquals("accept", App.text(page.findViewById(R.id.vs_learn_second), R.id.word));
		assertEquals(View.VISIBLE, page.findViewById(R.id.btn_exp).getVisibility());
	}

	@Test
	public void learningMoreStopsItsAutoAdvanceWhenTheBookEnds() throws Exception {
		// Fourteen words in the plan. After 13 are learned, learning more has exactly one word
		// left before the book ends.
		ActivityController<Main> controller = App.startWithPlan(0, 14);
		Main main = controller.get();
		learned(main, 13, 6);
		Utils.saveString(main, "model_autoswitch", "1");
		// With autoswitch on and sleeptime "1", the auto-advance would fire during the 1500 ms
		// sleep below.
		Utils.saveString(main, "sleeptime", "1");
		controller.pause().resume();
		App.idle(500);
		App.click(main, R.id.ip_start);
		assertTrue(main.currentPage instanceof LearnMoreWordPage);
		App.click(main, R.id.btn_next);
		assertTrue(main.currentPage instanceof IndexPage);
		Thread.sleep(1500);
		App.idle(500);
		// Thirteen rows from learned plus the one shown by the learn-more page make 14. No further
		// row appears after the page has returned to the index and the auto-advance time has
		// passed.
		assertEquals("14;", query(main, "select count(*) from WordTask"));
	}

	/** Two words learned yesterday, due for review today, and two learned today. */
	static void dueForReview(Main main) {
		// Two words are recorded on today's task, and then that task is moved to yesterday.
		learned(main, 2, 2);
		// The date must move before insertTask. Otherwise the second learned() would find the old
		// task by today's date rather than the new one.
		execute(main, "update Task set Date = ?", Utils.getDate(-1));
		Database db = Database.getInstence(main);
		db.open();
		db.insertTask(db.getPlanID(), 1);
		db.closeDB();
		// The second pair of words goes to the new task for today. WordTask then holds abandon and
		// ability from yesterday, and absent and absorb from today.
		learned(main, 2, 2);
	}

	@Test
	public void reviewingTheWordsOfEarlierDaysLeadsToTheTest() throws Exception {
		ActivityController<Main> controller = App.startWithPlan(1, 2);
		Main main = controller.get();
		dueForReview(main);
		controller.pause().resume();
		App.idle(500);
		assertEquals("2\n复习", App.text(main.currentPage, R.id.ip_review));
		assertEquals("新词学完了，开始复习吧", App.text(main.currentPage, R.id.ip_message));

		Utils.saveString(main, "model_autoswitch", "1");
		App.click(main, R.id.ip_start);
		// The page switch comes before the first card has a word, so the test waits until the
		// card's text is non-empty before reading it.
		App.waitFor(() -> main.currentPage instanceof ReviewWordPage
				&& main.currentPage.findViewById(R.id.vs_learn_first) != null
				&& App.text(main.currentPage.findViewById(R.id.vs_learn_first), R.id.word).length() > 0);
		ReviewWordPage page = (ReviewWordPage) main.currentPage;
		assertEquals(View.VISIBLE, page.findViewById(R.id.rl_btn).getVisibility());
		// A ringing call on the open review page hides rl_btn and turns model_autoswitch back to
		// "0".
		shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(
				TelephonyManager.CALL_STATE_RINGING);
		assertEquals(View.GONE, page.findViewById(R.id.rl_btn).getVisibility());
		assertEquals("0", Utils.getString(main, "model_autoswitch", ""));
		assertEquals("abandon", App.text(page.findViewById(R.id.vs_learn_first), R.id.word));
		App.tap(main, R.id.btn_next);
		assertEquals("ability", App.text(page.findViewById(R.id.vs_learn_second), R.id.word));
		assertTrue(page.findViewById(R.id.vs_learn_second).findViewById(R.id.btn_voice).hasOnClickListeners());
		App.tap(main, R.id.btn_next);
		assertTrue(main.currentPage instanceof ReviewWordFinishPage);
		// Only yesterday's two reviewed words move to state 4; today's absent and absorb stay at
		// 2. Today's task ends in state 4, the same state in which the index offers the test.
		assertEquals("abandon|4;ability|4;absent|2;absorb|2;",
				query(main, "select w.WordText, t.State from WordTask t, Word w where w._id = t.WordID order by t.id"));
		assertEquals(Utils.getDate(0) + "|4;", query(main, "select Date, State from Task where Date = ?", Utils.getDate(0)));
		App.click(main, R.id.btn_learnfinish_startreview);
		assertTrue(main.currentPage instanceof TestHomePage);
	}

	/**
	 * Counts ReviewWordFinishPage entries on the SysEng page list, to see whether a finish page
	 * has been pushed more than once.
	 */
	static int finishPages() {
		int count = 0;
		for (Object page : SysEng.getInstance().pages) {
			count += page instanceof ReviewWordFinishPage ? 1 : 0;
		}
		return count;
	}

	@Test
	public void aReviewSkippedAtItsLastWordOrReopenedWhenDoneFinishesOnce() throws Exception {
		ActivityController<Main> controller = App.startWithPlan(1, 2);
		final Main main = controller.get();
		dueForReview(main);
		Utils.saveString(main, "model_autoswitch", "1");
		// sleeptime "2" sets the autoswitch delay that the 2000 ms sleep below waits out.
		Utils.saveString(main, "sleeptime", "2");
		controller.pause().resume();
		App.idle(500);
		App.click(main, R.id.ip_start);
		App.waitFor(() -> main.currentPage instanceof ReviewWordPage
				&& App.text(main.currentPage.findViewById(R.id.vs_learn_first), R.id.word).length() > 0);
		App.tap(main, R.id.btn_next);
		// The skip is made on the last word to review. The count is checked once straight away and
		// again after the autoswitch delay, and must be 1 both times.
		App.card(main).findViewById(R.id.btn_skip).performClick();
		App.idle(500);
		assertEquals(1, finishPages());
		Thread.sleep(2000);
		App.idle(500);
		assertEquals(1, finishPages());

		// A new ReviewWordPage on an already finished review goes straight to a finish page. That
		// adds exactly one more page on top of the existing one, so the count becomes 2.
		OtherPagesTest.push(main, new ReviewWordPage(main));
		App.waitFor(() -> main.currentPage instanceof ReviewWordFinishPage);
		App.idle(500);
		assertEquals(2, finishPages());
	}

	@Test
	public void theDailyTestScoresTheAnswersAndKeepsTheWrongWords() throws Exception {
		ActivityController<Main> controller = App.startWithPlan(1, 3);
		final Main main = controller.get();
		learned(main, 3, 4);
		controller.pause().resume();
		App.idle(500);
		App.click(main, R.id.ip_start);
		// The test home page fills in its count later, so the test waits until it shows the 3
		// words learned today.
		App.waitFor(() -> App.text(main.currentPage, R.id.tv_test_num).equals("3"));
		App.click(main, R.id.btn_e2c);
		assertTrue(main.currentPage instanceof TestWordPage);
		// Two right answers followed by one wrong answer.
		boolean[] answers = { true, true, false };
		for (int q = 0; q < answers.length; q++) {
			// Questions alternate between the first and second word panels, q % 2 picking 0 →
			// rl_testword_word_fir and 1 → rl_testword_word_sec.
			final View panel = main.currentPage.findViewById(q % 2 == 0 ? R.id.rl_testword_word_fir : R.id.rl_testword_word_sec);
			String word = App.text(panel, R.id.word);
			// The meaning compared with each option is the third line (index 2) of the word's
			// entry from Utils.getWordline.
			String mean = Utils.getWordline(word, 1).split("\n")[2];
			int[] options = { R.id.rl_a, R.id.rl_b, R.id.rl_c, R.id.rl_d };
			for (int option : options) {
				View view = panel.findViewById(option);
				// The first option whose match with the meaning equals the wanted answer is
				// clicked. A true answer picks the matching option, and a false answer picks the
				// first option that doesn't match.
				if (App.text(view, R.id.option_first).equals(mean) == answers[q]) {
					view.performClick();
					break;
				}
			}
			panel.findViewById(R.id.btn_voice).performClick();
			final int next = q + 1;
			// After the last question the wait is for TestResultPage. Otherwise it waits until
			// Task_tested has counted the answered questions and the switcher shows the panel for
			// the next question.
			App.waitFor(() -> next == answers.length ? main.currentPage instanceof TestResultPage
					: Utils.getString(main, Utils.getDate(0) + "Task_tested", "").equals(String.valueOf(next))
							&& ((android.widget.ViewSwitcher) main.currentPage.findViewById(R.id.vs_testpage_wordvs))
									.getDisplayedChild() == next % 2);
		}
		// Two correct answers out of three score 66, which matches 2 × 100 / 3 in integer
		// division.
		assertEquals("66", App.text(main.currentPage, R.id.tv_testresult));
		// WordState 1 marks a right answer and 2 a wrong one; ordered by WordID, the result here
		// is "1;1;2;".
		assertEquals("1;1;2;", query(main, "select WordState from WordTestTask order by WordID"));
		assertEquals("6;", query(main, "select State from Task"));
		// Collecting copies the wrongly answered words into NewWord under book id 2. The wait
		// polls until that row is present.
		App.click(main, R.id.btn_testresutl_collect);
		App.waitFor(() -> query(main, "select _book_id from NewWord").equals("2;"));
		assertEquals(query(main, "select w.WordText from Word w, WordTestTask t where w._id = t.WordID and t.WordState = 2"),
				query(main, "select _Word from NewWord"));
	}
}
