/*
 * Typed getters and setters over the preferences. Every value is stored as a string and parsed
 * back on read, and each getter has a default for a missing key. Daily progress keys are the date
 * string followed by a fixed suffix, so each day has its own counters.
 */
package com.rallerel.wordback.util;

import android.content.Context;

/**
 * The settings, kept in the preferences file "powerword" through Utils.saveString/getString.
 */
public class Config {

	public static int screenWidth;
	public static int screenHeight;
	/**
	 * Kept in memory; writeConfig persists the current value under "newword_order_mode".
	 */
	public static String NEWWORD_ORDER_MODE = Const.ORDER_WORD;

	public static void writeConfig(Context context) {
		Utils.saveString(context, "newword_order_mode", NEWWORD_ORDER_MODE);
	}

	/** The word book's class id, which is also its dictionary's index; CET-4 until one is chosen. */
	public static int getWordLibClass(Context context) {
		// A stored value that isn't a number makes Integer.valueOf throw NumberFormatException,
		// here and in the other numeric getters.
		return Integer.valueOf(Utils.getString(context, "word_lib_class", "1"));
	}

	public static void setWordLibClass(Context context, int classId) {
		Utils.saveString(context, "word_lib_class", String.valueOf(classId));
	}

	public static String getWordLibClassName(Context context) {
		return Utils.getString(context, "word_lib_class_name", "CET-4");
	}

	public static void setWordLibClassName(Context context, String name) {
		Utils.saveString(context, "word_lib_class_name", name);
	}

	/** The book's position in the book spinner. */
	public static int getWordLibPosition(Context context) {
		return Integer.valueOf(Utils.getString(context, "word_lib_position", "0"));
	}

	public static void setWordLibPosition(Context context, int position) {
		Utils.saveString(context, "word_lib_position", String.valueOf(position));
	}

	/** New words a day. */
	public static int getScheduleNum(Context context) {
		return getScheduleNum(context, "50");
	}

	/**
	 * The default must also be a numeric string, because it is parsed the same way when the key is
	 * missing.
	 */
	public static int getScheduleNum(Context context, String def) {
		return Integer.valueOf(Utils.getString(context, "schedule_num", def));
	}

	public static void setScheduleNum(Context context, String num) {
		Utils.saveString(context, "schedule_num", num);
	}

	/** The reminder's hour and minute; "-1" when the reminder is off. */
	public static String getAlermHour(Context context) {
		// Kept as strings, so the "-1" default passes through unparsed.
		return Utils.getString(context, "alerm_hour", "-1");
	}

	public static void setAlermHour(Context context, String hour) {
		Utils.saveString(context, "alerm_hour", hour);
	}

	public static String getAlermMinute(Context context) {
		return Utils.getString(context, "alerm_minute", "-1");
	}

	public static void setAlermMinute(Context context, String minute) {
		Utils.saveString(context, "alerm_minute", minute);
	}

	/** Launch installs the bundled database while this is below 2. */
	public static int getCurrentDBVersion(Context context) {
		return Integer.valueOf(Utils.getString(context, "db_version", "0"));
	}

	public static void setCurrentDBVersion(Context context, int version) {
		Utils.saveString(context, "db_version", String.valueOf(version));
	}

	/**
	 * The pages keep the index of the last word done on a day; these give how many were done.
	 */
	public static int getStudedNum(Context context, String date) {
		// The stored value is the last index done, so "9" gives 10 words, and a missing key gives
		// -1 + 1 = 0.
		return Integer.valueOf(Utils.getString(context, date + "Task_studied", "-1")) + 1;
	}

	public static int getLearnMoreNum(Context context, String date) {
		return Integer.valueOf(Utils.getString(context, date + "Task_Morestudied", "-1")) + 1;
	}

	public static int getReviewedNum(Context context, String date) {
		return Integer.valueOf(Utils.getString(context, date + "Task_studied_review", "-1")) + 1;
	}

	/** Forgets a day's progress, when the plan moves to another book. */
	public static void resetAll(Context context, String date) {
		// The date is prefixed to each suffix, so only that day's keys are removed and other days
		// keep their counts.
		String[] keys = { "Task_studied", "Task_Morestudied", "Task_studied_review", "Task_tested",
				"Task_tested_random" };
		for (String key : keys) {
			Utils.removeString(context, date + key);
		}
	}
}
