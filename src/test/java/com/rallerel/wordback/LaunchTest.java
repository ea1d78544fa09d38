/*
 * Checks what happens at start-up. A first launch puts backword.db in place and asks for a study
 * plan, and once a plan is stored the next launch goes straight to IndexPage. A launch whose
 * database copy failed copies it again next time. Each Main also gets its own loading dialog.
 * Database access follows the pattern getInstence, then open, then queries, then closeDB.
 */
package com.rallerel.wordback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.rallerel.wordback.database.Database;
import com.rallerel.wordback.page.IndexPage;
import com.rallerel.wordback.page.NewSetStudySchedulePage;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
		// Storing a plan for class 1 makes the next start skip plan setup. The activity is
		// destroyed before restarting so that the second App.start runs a full launch against the
		// stored plan.
		db.insertPlan(1, 20, "2000");
		db.closeDB();
		main.pause().stop().destroy();

		main = App.start();
		assertTrue(main.get().currentPage instanceof IndexPage);
	}

	@Test
	public void aFailedDatabaseCopyIsMadeAgainOnTheNextLaunch() throws Exception {
		App.reset();
		Context context = RuntimeEnvironment.getApplication();
		// Replacing the databases folder with a plain file makes the copy at launch fail. The
		// RuntimeException this causes in Launch is swallowed, because only the following launch
		// is under test.
		File folder = context.getDatabasePath("backword.db").getParentFile();
		folder.getParentFile().mkdirs();
		folder.delete();
		folder.createNewFile();
		try {
			Robolectric.buildActivity(Launch.class).setup();
		} catch (RuntimeException noDatabase) {
		}
		// With the blocking file gone, the next start must copy again. Reading the class-1 title
		// proves the copied database is complete, not a leftover from the failed attempt.
		folder.delete();
		ActivityController<Main> main = App.start();
		assertTrue(main.get().currentPage instanceof NewSetStudySchedulePage);
		assertEquals("CET-4", StudyCycleTest.query(main.get(), "select title from class where id = 1").replace(";", ""));
	}

	@Test
	public void aSecondMainGetsTheLoadingDialogItAsksFor() throws Exception {
		Main first = App.start().get();
		Main second = Robolectric.buildActivity(Main.class).setup().get();
		// A null loaddialog on the first Main shows that the request from the second Main is not
		// routed to the earlier instance.
		second.startLoad("", "loading", 0);
		App.idle(100);
		assertNull(first.loaddialog);
		assertNotNull(second.loaddialog);
	}
}
