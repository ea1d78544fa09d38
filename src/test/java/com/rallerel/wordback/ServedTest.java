/*
 * Gives each subclass one server per test class, reachable through the protected field, and marks
 * external storage as mounted before every test.
 */
package com.rallerel.wordback;

import android.os.Environment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandInServer;

/** Base of the tests that talk to the stand-in server: it serves port 80 for the class, and the SD card is mounted. */
public abstract class ServedTest {

	protected static StandInServer server;

	@BeforeClass
	public static void serve() throws Exception {
		server = new StandInServer().start(80);
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	@Before
	public void sdCard() {
		// Runs before every test, because shadow state such as the storage state is reset between
		// tests.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}
}
