/*
 * Sets up plans and tasks through App, then writes rows and edits dates with raw SQL through
 * StudyCycleTest's execute and query. It checks which days getReviewWord takes back, that every
 * book's word ids form one unbroken range, and the test-result counts.
 */
package com.rallerel.wordback;

import static com.rallerel.wordback.StudyCycleTest.execute;
import static com.rallerel.wordback.StudyCycleTest.query;
import static org.junit.Assert.assertEquals;

import com.rallerel.wordback.bean.WordBean;
import com.rallerel.wordback.database.Database;
import com.rallerel.wordback.util.T;
import com.rallerel.wordback.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	@Test
	public void reviewTakesTheWordsOfDays124715BackButNotSkippedOnes() throws Exception {
		// Plan on book 1 with 3 new words per day.
		Main main = App.startWithPlan(1, 3).get();
		Database db = Database.getInstence(main);
		db.open();
		int[] daysBack = { 1, 2, 3, 4, 7, 15, 16 };
		for (int i = 0; i < daysBack.length; i++) {
			db.insertTask(db.getPlanID(), 1);
			// Earlier tasks have been moved off today, so this finds the task just inserted.
			int task = db.getTaskId(Utils.getDate(0));
			// Task i moves back daysBack[i] days and records word 15 + i, so words 15 to 21 sit at
			// days 1, 2, 3, 4, 7, 15 and 16 back.
			execute(main, "update Task set Date = ? where ID = ?", Utils.getDate(-daysBack[i]), task);
			db.insertIntoWordTastStuded(15 + i, task, "");
		}
		// Word 30 is on the day-7 task but is then marked skipped, so review leaves it out.
		db.insertIntoWordTastStuded(30, db.getTaskId(Utils.getDate(-7)), "");
		db.updateWordSkip(30);
		String words = "";
		for (WordBean word : db.getReviewWord("")) {
			words += word.getWord_text() + ",";
		}
		// Five words remain: those of days 1, 2, 4, 7 and 15, with days 3 and 16 and the skipped
		// word left out.
		assertEquals("abandon,ability,absorb,abstract,academic,", words);
		assertEquals(5, db.getReviewWordCount(""));
		db.closeDB();
	}

	@Test
	public void eachBookIsOneBlockOfIdsAndALoadedBookIsAddedAsOne() throws Exception {
		Main main = App.start().get();
		Database db = Database.getInstence(main);
		db.open();
		// Loads the newwords/63.txt asset as book 10 before the id ranges are checked.
		db.upDateWords(T.getAssetStringArrayFile(main, "newwords/63.txt"), "10");
		for (int book = 0; book <= 10; book++) {
			String block = query(main, "select min(_id), max(_id), count(*) from Word where ClassID = ?", String.valueOf(book));
			String[] v = block.replace(";", "").split("\\|");
			// query gives a row as a|b|c; so "1|500|500;" means max - min + 1 = 500 equals the
			// count, and there is no gap.
			assertEquals(block, Integer.parseInt(v[1]) - Integer.parseInt(v[0]) + 1, Integer.parseInt(v[2]));
			assertEquals(Integer.parseInt(v[0]), db.getFirstWordIdByClass(book));
			assertEquals(Integer.parseInt(v[1]), db.getLastOneIDofBOOk(String.valueOf(book)));
		}
		db.closeDB();
	}

	@Test
	public void testCountsCountTheRowsOfTheirStateAndTheLatestOnly() throws Exception {
		Main main = App.start().get();
		Database db = Database.getInstence(main);
		db.open();
		int[] states = { 1, 2, 1, 1 };
		for (int i = 0; i < states.length; i++) {
			// Words 10 to 13 get states 1, 2, 1, 1 in both tables, all under task 7 in
			// WordTestTask.
			execute(main, "insert into FreeTesting (WordID, State) values (?, ?)", 10 + i, states[i]);
			execute(main, "insert into WordTestTask (TaskID, WordID, WordState) values (?, ?, ?)", 7, 10 + i, states[i]);
		}
		// 4 is every FreeTesting row, and 3 is the WordTestTask rows of task 7 in state 1.
		assertEquals(4, db.getNumFromFreeTest());
		assertEquals(3, db.getNumFromWordTestTask(7, 1));
		assertEquals(2, db.getNumFromFreeTesting(1, 2));
		db.closeDB();
	}
}
