/*
 * Constants shared by the pages: flags for animations, tests, orderings and openers, and the app's
 * folder paths on external storage.
 */
package com.rallerel.wordback.util;

import android.os.Environment;

import java.io.File;

public class Const {

	/** Page animations of NextPageEvent. */
	public static final int SHOW_ANIM = 1;
	public static final int NOT_SHOW_ANIM = 0;

	/** What test a TestResultPage sums up. */
	public static final int FINISTYPE_NORMAL = 0;
	public static final int FINISTYPE_RANDOM = 1;

	/** How the notebook groups its words. */
	public static final String ORDER_WORD = "word";
	public static final String ORDER_DATA = "date";

	/** Where a ShowWordPage is opened from. */
	public static final int SHOWWORDTYPE_CALENDAR = 0;
	public static final int SHOWWORDTYOE_NOTE = 1;
	public static final int SHOWWORDTYOE_WRONGNOTE = 2;

	/** NewWord._opera and _WordId. */
	public static final int NEWWORD_OPEAR_ADD = 1;
	public static final int NEWWORD_OPERA_DELETE = 2;
	public static final int NEWWORD_DEFAULT_WORDID = 0;

	/** The app's folders on the SD card. */
	public static final String SD_DIRECTORY = Environment.getExternalStorageDirectory().getPath()
			+ "/Android/data/com.rallerel.wordback/files/";
	public static final String BACKUP_CLOUD = SD_DIRECTORY + "cloud/";
	public static final String BACKUP_LOCAL = SD_DIRECTORY + "local/";
	public static final String CATCH_DIRECTORY = SD_DIRECTORY + "catch/";

	static {
		// mkdirs also creates SD_DIRECTORY; a failure, for example with no card mounted, is
		// ignored here.
		new File(CATCH_DIRECTORY).mkdirs();
	}
}
