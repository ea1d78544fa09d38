package com.rallerel.wordback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rallerel.wordback.database.Database;
import com.rallerel.wordback.page.IndexPage;
import com.rallerel.wordback.page.NewSetStudySchedulePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void freshInstallCopiesTheDatabaseAndSetsUpAPlanThenShowsTheIndex() throws Exception {
		ActivityController<Main> main = App.start();
		assertTrue(main.get().getDatabasePath("backword.db").exists());
		assertTrue(main.get().currentPage instanceof NewSetStudySchedulePage);
		Database db = Database.getInstence(main.get());
		db.open();
		assertEquals("CET-4", db.getClassNameById(1));
		db.insertPlan(1, 20, "2000");
		db.closeDB();
		main.pause().stop().destroy();

		main = App.start();
		assertTrue(main.get().currentPage instanceof IndexPage);
	}
}
