/*
 * Drives the app as a user would through App: picks a book, finishes the plan and reads the first
 * learn card. It also checks the stored word order of book 4 and builds a four-choice test
 * question. plan waits on the worker thread that the finish button starts, and checks that each
 * page change happened before going on.
 */
package com.rallerel.wordback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rallerel.wordback.bean.TestWordBean;
import com.rallerel.wordback.bean.WordBean;
import com.rallerel.wordback.database.Database;
import com.rallerel.wordback.page.IndexPage;
import com.rallerel.wordback.page.LearnWordPage;
import com.rallerel.wordback.page.NewSetStudySchedulePage;
import com.rallerel.wordback.page.StartPlanPage;
import com.rallerel.wordback.util.Config;
import com.rallerel.wordback.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DemoDataTest {

	/** Picks a book in NewSetStudySchedulePage's picker and finishes the plan setup. */
	static Main plan(int group, int child) throws Exception {
		final Main main = App.start().get();
		// The book button opens the picker, and the pick must land on NewSetStudySchedulePage
		// before finish is pressed.
		App.click(main, R.id.btn_choicelib);
		App.pick(main, group, child);
		assertTrue(main.currentPage instanceof NewSetStudySchedulePage);
		App.click(main, R.id.sssp_finish);
		// StartPlanPage appears only after the setup work ends, so a plain idle is not enough.
		App.waitFor(() -> main.currentPage instanceof StartPlanPage);
		return main;
	}

	@Test
	public void aSchoolBookLoadedFromNewwordsExplainsItsWordsOnTheLearnCard() throws Exception {
		// Group 7, child 0 is the book that Config stores as class 10.
		Main main = plan(7, 0);
		assertEquals(10, Config.getWordLibClass(main));
		App.click(main, R.id.spp_start_study);
		assertTrue(main.currentPage instanceof IndexPage);
		App.click(main, R.id.ip_start);
		assertTrue(main.currentPage instanceof LearnWordPage);

		View card = main.currentPage.findViewById(R.id.vs_learn_first);
		assertEquals("apple", App.text(card, R.id.word));
		LinearLayout symbol = (LinearLayout) card.findViewById(R.id.ll_symbol);
		// The phonetic is the first child view of ll_symbol.
		assertEquals("[ˈæpl]", ((TextView) symbol.getChildAt(0)).getText().toString());
		assertEquals("n. 苹果", App.text(card, R.id.explain));
		assertEquals("I eat an apple every day.\n我每天吃一个苹果。", App.text(card, R.id.sentence));
	}

	@Test
	public void choosingANewConceptBookCorrectsItsWords() throws Exception {
		Main main = plan(4, 0);
		// Opens backword.db directly with flags 0, SQLiteDatabase.OPEN_READWRITE.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("backword.db").getPath(), null, 0);
		Cursor c = db.rawQuery("select WordText from Word where ClassID = 4 order by _id", null);
		String words = "";
		while (c.moveToNext()) {
			words += c.getString(0) + ",";
		}
		c.close();
		db.close();
		// Ordered by _id, so the stored order of book 4's first nine words is checked; a failure
		// shows the full list.
		assertTrue(words, words.startsWith("steak,retire,hill,latest,sales rep,Paris,London,Monday,garden,"));
	}

	@Test
	public void aTestQuestionHasFourExplainedChoices() throws Exception {
		Main main = App.start().get();
		Database db = Database.getInstence(main);
		db.open();
		WordBean word = db.getRandomWord(main);
		TestWordBean question = new TestWordBean(word, main);
		Set<String> choices = new HashSet<String>();
		for (WordBean choice : question.getAnswerList()) {
			choices.add(choice.getWord_text());
		}
		// The HashSet collapses duplicates, so 4 means four different choices, one of them the
		// word itself.
		assertEquals(4, choices.size());
		assertTrue(choices.contains(word.getWord_text()));

		View option = LayoutInflater.from(main).inflate(R.layout.answer_pannal, null);
		// Mode 0 puts the meaning in option_first, while mode 1 shows the word there and its
		// phonetic in option_second.
		Utils.setOptionView(option, "abandon", 0);
		assertEquals("v. 放弃；抛弃", App.text(option, R.id.option_first));
		Utils.setOptionView(option, "abandon", 1);
		assertEquals("abandon", App.text(option, R.id.option_first));
		assertEquals("[əˈbændən]", App.text(option, R.id.option_second));
	}
}
