/*
 * start clears the singletons a previous test left, runs Launch, then builds Main from the Intent
 * Launch fired, idling the fake main looper in between. The other helpers act on Main's
 * currentPage and idle after each action, so posted events run before the test asserts.
 * startWithPlan writes a plan straight to the database and then restarts Main on it.
 */
package com.rallerel.wordback;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.rallerel.wordback.database.Database;
import com.rallerel.wordback.syseng.SysEng;
import com.rallerel.wordback.util.Config;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Starts the app as a user does (Launch, then Main from Launch's Intent) and lets the UI thread
 * and the pages' worker threads run.
 */
public class App {

	/** Forgets the singletons a previous test's app left in the JVM. */
	public static void reset() throws Exception {
		// Clears Database's static db so the next getInstence builds one on this test's
		// application.
		Field db = Database.class.getDeclaredField("db");
		db.setAccessible(true);
		db.set(null, null);
		for (String name : new String[] { "DownloadManager", "DownloadEngine", "AdCacheManager", "PackageEventDispatcher",
				"PrefStore", "NetworkReporter", "ApkInfoStore", "NetworkMonitor" }) {
			// Each named class needs a static field called instance; a missing one throws and
			// fails the test before any app starts.
			Field instance = Class.forName("unnamed." + name).getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		Field manager = Class.forName("com.ijinshan.kingmob.recommend.RecommendManager").getDeclaredField("instance");
		manager.setAccessible(true);
		manager.set(null, null);
		SysEng.getInstance().clear();
		// Main.handler is static too, and would otherwise point at a previous test's activity.
		Main.handler = null;
	}

	public static ActivityController<Main> start() throws Exception {
		reset();
		Launch launch = Robolectric.buildActivity(Launch.class).setup().get();
		// Advances the clock 2 s so Launch gets to start Main before its Intent is read.
		idle(2000);
		Intent intent = shadowOf(launch).getNextStartedActivity();
		ActivityController<Main> main = Robolectric.buildActivity(Main.class, intent).setup();
		idle(500);
		return main;
	}

	/**
	 * A plan on the book begun today, with the daily new-word count and no reminder; Main is
	 * started again on it, so it shows the IndexPage.
	 */
	public static ActivityController<Main> startWithPlan(int classId, int daily) throws Exception {
		ActivityController<Main> main = start();
		Config.setWordLibClass(main.get(), classId);
		Config.setScheduleNum(main.get(), String.valueOf(daily));
		Database db = Database.getInstence(main.get());
		db.open();
		// The plan row comes before its task, since insertTask takes getPlanID.
		db.insertPlan(classId, daily, "-1-1");
		db.insertTask(db.getPlanID(), classId);
		// The database is closed and the first Main destroyed before start resets the singletons,
		// so the new Main reads the plan fresh.
		db.closeDB();
		main.pause().stop().destroy();
		return start();
	}

	/** Clicks the view of the current page and lets the events it posts run. */
	public static void click(Main main, int id) {
		// Throws NullPointerException if the id is not on the current page.
		main.currentPage.findViewById(id).performClick();
		idle(500);
	}

	/** Clicks, then waits out the pages' 800 ms guard against double taps. */
	public static void tap(Main main, int id) throws InterruptedException {
		click(main, id);
		// Real time passes, not only the looper clock; 850 ms leaves 50 ms over the guard.
		Thread.sleep(850);
	}

	/** The word card a word page shows. */
	public static View card(Main main) {
		return ((android.widget.ViewSwitcher) main.currentPage.findViewById(R.id.learnword_sv)).getCurrentView();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Picks a child of a book picker's list, as a tap on it does. */
	public static void pick(Main main, int group, int child) {
		ExpandableListView list = (ExpandableListView) main.currentPage.findViewById(R.id.ep_choice);
		list.expandGroup(group);
		// After expanding, children are counted in flat positions that include every group row
		// above them.
		int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		// No view is passed; the child index serves as the row id.
		list.performItemClick(null, position, child);
		idle(500);
	}

	/** Runs the UI thread's queue, clock moving, for about ms milliseconds. */
	public static void idle(long ms) {
		// idleFor advances the looper clock and runs each task as it falls due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the UI thread until the condition holds, while worker threads go on. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Wall-clock limit of 10 s, after which the assertion fails with "timed out".
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// idle runs only tasks already due, without moving the clock; the 20 ms sleep gives
			// worker threads time.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// Lets events posted right after the condition turns true run before the test goes on.
		idle(500);
	}
}
