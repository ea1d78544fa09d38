/*
 * Exercises the drawing and list pages: the progress arc, the random self-test and its scoring,
 * the notebook's grouping, opening and deleting, and the calendar's day view. favourite puts words
 * into the notebook directly through Database. The tests read results back through
 * StudyCycleTest.query, which returns rows joined by ";" with columns joined by "|".
 */
package com.rallerel.wordback;

import static com.rallerel.wordback.StudyCycleTest.learned;
import static com.rallerel.wordback.StudyCycleTest.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.rallerel.wordback.comui.ArcView;
import com.rallerel.wordback.comui.BaseCalendarView;
import com.rallerel.wordback.database.Database;
import com.rallerel.wordback.page.CalendarDetailPage;
import com.rallerel.wordback.page.CalendarPage;
import com.rallerel.wordback.page.NotePage;
import com.rallerel.wordback.page.RandomTestHomePage;
import com.rallerel.wordback.page.RandomTestWordPage;
import com.rallerel.wordback.page.ShowWordPage;
import com.rallerel.wordback.page.TestResultPage;
import com.rallerel.wordback.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

	/**
	 * Adds a word to book 1 of the notebook. The meaning and symbol are parsed from the word line
	 * that Utils.getWordline returns. The database is opened and closed around each insert.
	 */
	static void favourite(Main main, String word) {
		Database db = Database.getInstence(main);
		db.open();
		String line = Utils.getWordline(word, 1);
		db.InsertWord(1, word, Utils.getWordMeanFromWordline(line), Utils.getSymbolfromwordline(line), line);
		db.closeDB();
	}

	@Test
	public void theProgressArcDrawsWhenInflatedWithoutItsBall() {
		// Built with null attributes and drawn once at 200 by 200; the test passes as long as
		// drawing does not throw.
		ArcView arc = new ArcView(RuntimeEnvironment.getApplication(), null);
		arc.layout(0, 0, 200, 200);
		arc.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void theRandomSelfTestScoresItsWords() throws Exception {
		final Main main = App.startWithPlan(1, 1).get();
		App.click(main, R.id.ip_btn_menu);
		App.click(main, R.id.mp_self_test);
		assertTrue(main.currentPage instanceof RandomTestHomePage);
		App.waitFor(() -> App.text(main.currentPage, R.id.tv_test_num).equals("2"));
		App.click(main, R.id.btn_c2e);
		assertTrue(main.currentPage instanceof RandomTestWordPage);
		for (int q = 0; q < 2; q++) {
			// For question q the expected word is the q-th FreeTesting row. The first question
			// clicks the option showing that word, and the second clicks the first option that
			// does not, giving one right and one wrong answer.
			View panel = main.currentPage.findViewById(q == 0 ? R.id.rl_testword_word_fir : R.id.rl_testword_word_sec);
			String word = query(main, "select w.WordText from Word w, FreeTesting f where w._id = f.WordID order by f.ID")
					.split(";")[q];
			for (int option : new int[] { R.id.rl_a, R.id.rl_b, R.id.rl_c, R.id.rl_d }) {
				if (App.text(panel.findViewById(option), R.id.option_first).equals(word) == (q == 0)) {
					panel.findViewById(option).performClick();
					break;
				}
			}
			final int next = q;
			App.waitFor(() -> next == 1 ? main.currentPage instanceof TestResultPage
					: App.text(main.currentPage, R.id.tv_cu).equals("2"));
		}
		// One right answer out of two gives a score of 50, stored as State 1 for the right word
		// and 2 for the wrong one.
		assertEquals("50", App.text(main.currentPage, R.id.tv_testresult));
		assertEquals("1;2;", query(main, "select State from FreeTesting order by ID"));
		App.click(main, R.id.btn_testresutl_collect);
		// Collecting must copy exactly the wrong answers into notebook book 2.
		assertEquals(query(main, "select w.WordText from Word w, FreeTesting f where w._id = f.WordID and f.State = 2"),
				query(main, "select _Word from NewWord where _book_id = 2"));
	}

	@Test
	public void theNotebookGroupsItsWordsAndOpensTheTappedOne() throws Exception {
		Main main = App.startWithPlan(1, 3).get();
		// These four words fall into groups by first letter: a holds ability and abandon, b holds
		// banana, c holds cat. That gives 3 groups, 2 children in group 0, and child 0 of group 2
		// is cat.
		for (String word : new String[] { "ability", "banana", "cat", "abandon" }) {
			favourite(main, word);
		}
		App.click(main, R.id.ip_btn_menu);
		App.click(main, R.id.mp_newword);
		NotePage page = (NotePage) main.currentPage;
		ExpandableListView list = (ExpandableListView) page.findViewById(R.id.np_new_word_list);
		assertEquals(3, list.getExpandableListAdapter().getGroupCount());
		assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
		// A packed child position must be turned into a flat list position before performItemClick
		// can open it.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0)), 0);
		App.idle(500);
		assertTrue(main.currentPage instanceof ShowWordPage);
		assertEquals("cat", App.text(App.card(main), R.id.word));
	}

	@Test
	public void theNotebookDeletesTheSelectedWords() throws Exception {
		Main main = App.startWithPlan(1, 3).get();
		favourite(main, "abandon");
		favourite(main, "cat");
		App.click(main, R.id.ip_btn_menu);
		App.click(main, R.id.mp_newword);
		ExpandableListView list = (ExpandableListView) main.currentPage.findViewById(R.id.np_new_word_list);
		// With only abandon and cat stored, group 1 is the c group and child 0 is cat. Deleting
		// the selected word leaves abandon in one group.
		View row = list.getExpandableListAdapter().getChildView(1, 0, true, null, list);
		row.findViewById(R.id.nci_delete1).performClick();
		App.idle(500);
		assertEquals(View.VISIBLE, main.currentPage.findViewById(R.id.rlSelectPanel).getVisibility());
		assertEquals("已经选择 1 个", App.text(main.currentPage, R.id.btSelectStatus));
		App.click(main, R.id.btdelselectword);
		assertEquals("abandon;", query(main, "select _Word from NewWord"));
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void theCalendarOpensADayWithItsWords() throws Exception {
		final Main main = App.startWithPlan(1, 3).get();
		learned(main, 2, 2);
		App.click(main, R.id.ip_calendar);
		assertTrue(main.currentPage instanceof CalendarPage);
		ViewGroup box = (ViewGroup) main.currentPage.findViewById(R.id.cp_calendar_view);
		BaseCalendarView calendar = (BaseCalendarView) box.getChildAt(0);
		Calendar today = Calendar.getInstance();
		Calendar first = (Calendar) today.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// Grid cell of today: DAY_OF_WEEK of the first is 1 for Sunday, so it is shifted to a
		// 0-based column and added to the day index. For example, with the first on a Wednesday
		// (4) and today the 10th, cell = 3 + 9 = 12, which is column 5, row 1.
		int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + today.get(Calendar.DAY_OF_MONTH) - 1;
		// Touches the centre of the cell, treating the view as 7 columns by 8 equal rows with
		// dates starting at the third row. Row 1 is therefore at 3.5/8 of the height.
		float x = (cell % 7 + 0.5f) * calendar.getWidth() / 7, y = (cell / 7 + 2.5f) * calendar.getHeight() / 8;
		long now = SystemClock.uptimeMillis();
		calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		App.idle(500);
		assertTrue(main.currentPage instanceof CalendarDetailPage);
		assertEquals(Utils.getDate(0), App.text(main.currentPage, R.id.cdp_txt_title));
		final ListView words = (ListView) main.currentPage.findViewById(R.id.cdp_list);
		// The word list is filled asynchronously, so its adapter may still be null right after the
		// page opens.
		App.waitFor(() -> words.getAdapter() != null);
		assertEquals(2, words.getAdapter().getCount());
		// Two of the three planned new words were learned today, which gives "2/3".
		assertEquals("2/3", App.text(main.currentPage, R.id.cdp_newword_num));
		View row = words.getAdapter().getView(1, null, words);
		assertEquals("ability", App.text(row, R.id.cwi_word));
		assertEquals("n. 能力；才能", App.text(row, R.id.cwi_mean));
		words.performItemClick(row, 1, 1);
		App.idle(500);
		assertTrue(main.currentPage instanceof ShowWordPage);
		assertEquals(Utils.getDate(0) + "新词", App.text(main.currentPage, R.id.tv_learnword_center_title));
		assertEquals("ability", App.text(App.card(main), R.id.word));
	}
}
