/*
 * Wraps one SQLite database for a word-learning app behind a process-wide singleton: getInstence
 * always hands back the same Database, open builds the helper and a writable connection when none
 * is open, and each query method then reads or writes through the shared mSQLiteDatabase field. A
 * study plan row in Plan owns Task rows keyed by a yyyy-MM-dd date string. WordTask links each
 * studied word to a task with a numeric state, WordTestTask holds the words picked for a task's
 * test, FreeTesting holds the words drawn for a free test, and NewWord keeps a user word list per
 * book. Some methods call open themselves, while the rest assume a caller has already opened the
 * connection, so open must run before those.
 */
package com.rallerel.wordback.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.rallerel.wordback.Main;
import com.rallerel.wordback.bean.TestResultWordBean;
import com.rallerel.wordback.bean.WordBean;
import com.rallerel.wordback.util.Config;
import com.rallerel.wordback.util.Const;
import com.rallerel.wordback.util.Res;
import com.rallerel.wordback.util.T;
import com.rallerel.wordback.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Database {
	/**
	 * Passed to SQLiteOpenHelper; an existing file stamped with a lower version makes the helper
	 * call onUpgrade when the connection is next opened.
	 */
	public static final int DB_VERSION = 2;
	public static final String DB_NAME = "backword.db";
	/**
	 * Singleton built lazily by getInstence; the helper's updateXGNDB and getRandomTestWord also
	 * reach it directly.
	 */
	private static Database db = null;
	/**
	 * Lock shared by getInstence and open, so two threads cannot create two Database objects or
	 * two helpers at once.
	 */
	private static Object object = new Object();
	public static boolean isUpdate = false;
	/**
	 * Table holding the user's word list; rows are scoped by _book_id and carry an _opera code
	 * that some reads filter on.
	 */
	private static String NewWordTableName = "NewWord";
	/**
	 * Stays null until open runs; isOpen treats null as closed.
	 */
	private SQLiteDatabase mSQLiteDatabase = null;
	private DatabaseHelper mDatabaseHelper = null;
	private Context context;

	/**
	 * Private so that getInstence is the only way to get an instance; the context is reused for
	 * the helper and for the Utils, Config and T lookups.
	 */
	private Database(Context context) {
		this.context = context;
	}

	/**
	 * Only the context from the very first call is stored; contexts passed on later calls are
	 * ignored.
	 */
	public static Database getInstence(Context context) {
		synchronized (object) {
			if (db == null) {
				db = new Database(context);
			}
			return db;
		}
	}

	/**
	 * Does nothing while a connection is open; after closeDB a fresh helper and connection are
	 * built, and getWritableDatabase may run the helper's onCreate or onUpgrade.
	 */
	public void open() {
		synchronized (object) {
			if (isOpen() == false) {
				mDatabaseHelper = new DatabaseHelper(context);
				mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
			}
		}
	}

	/**
	 * Closing the helper closes its connection but leaves mSQLiteDatabase set, so isOpen then
	 * reports false and the next open rebuilds everything; any exception is printed and swallowed.
	 */
	public void closeDB() {
		try {
			if (isOpen() && mDatabaseHelper != null) {
				mDatabaseHelper.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isOpen() {
		return mSQLiteDatabase == null ? false : mSQLiteDatabase.isOpen();
	}

	/**
	 * Counts the Word rows whose ClassID equals type; for type 4 the bound argument is "4", and 0
	 * is returned if the cursor has no row.
	 */
	public int getWordCount(int type) {
		int v = 0;
		Cursor cursor = mSQLiteDatabase.query("Word",
				new String[] { "count(*)" }, "ClassID = ?",
				new String[] { String.valueOf(type) }, null, null, null);
		if (cursor != null && cursor.moveToNext()) {
			v = cursor.getInt(0);
		}
		cursor.close();
		return v;
	}

	/*
	 * 保存学习计划信息
	 */
	public long insertPlan(int classId, int dailyWordCount, String reminderTime) {
		// StartDate is stored as epoch milliseconds and State starts at 1, the value getPlanStatus
		// reads as active; insert returns the new row id, or -1 on failure.
		ContentValues values = new ContentValues();
		values.put("ClassId", classId);
		values.put("StartDate", System.currentTimeMillis());
		values.put("State", 1);
		values.put("ReminderTime", reminderTime);
		values.put("DailyWordCount", dailyWordCount);
		return mSQLiteDatabase.insert("Plan", null, values);
	}

	/*
	 * 重新制定学习计划
	 */
	public long updatePlan(int classId, int dailyWordCount, String reminderTime) {
		// Rewrites the newest plan (highest ID) in place rather than adding a row, and restarts
		// StartDate at now; with no plan the id is -1, nothing matches and 0 rows are reported.
		long id = getPlanID();
		ContentValues values = new ContentValues();
		values.put("ClassId", classId);
		values.put("StartDate", System.currentTimeMillis());
		values.put("State", 1);
		values.put("ReminderTime", reminderTime);
		values.put("DailyWordCount", dailyWordCount);
		return mSQLiteDatabase.update("plan", values, "ID = ?",
				new String[] { String.valueOf(id) });
	}

	/*
	 * 获取计划开启状态
	 */
	public boolean getPlanStatus() {
		// Looks only at the newest plan by id and returns true only when its State is 1; with no
		// plan it returns false.
		boolean result = false;
		Cursor cursor = mSQLiteDatabase.rawQuery(
				"select State from Plan order by id desc limit 1", null);
		if (cursor.moveToNext()) {
			if (cursor.getInt(cursor.getColumnIndex("State")) == 1) {
				result = true;
			}
		}
		cursor.close();
		return result;
	}

	/*
	 * 获取计划ID
	 */
	public int getPlanID() {
		// Returns -1 when Plan is empty, which callers such as updatePlan and getMaxTaskId then
		// bind as the ID to match.
		int result = -1;
		Cursor cursor = mSQLiteDatabase.query("Plan", new String[] { "ID" },
				null, null, null, null, "ID desc", "1");
		if (cursor.moveToNext()) {
			result = cursor.getInt(cursor.getColumnIndex("ID"));
			cursor.close();
		}
		return result;
	}

	/*
	 * 生成每日任务
	 */
	public long insertTask(int planId, int classId) {
		// Creates the Task row for today under the given plan, with State 1.
		ContentValues values = new ContentValues();
		values.put("PlanID", planId);
		Calendar cal = Calendar.getInstance();
		// The yyyy-MM-dd form is the Date string every other task query compares against, so it
		// must stay in step with Utils.getDate and Utils.formatDateToString.
		SimpleDateFormat from = new SimpleDateFormat("yyyy-MM-dd");
		String messageDate = from.format(new Date(cal.getTimeInMillis()));
		values.put("Date", messageDate);
		values.put("State", 1);
		// CurrentStudyID comes from the MaxStudiedId value Utils keeps, with the class's first
		// word id minus one as the fallback argument; for a class whose first _id is 501 the
		// fallback is 500, so the later "_id > ?" queries start at word 501.
		values.put("CurrentStudyID",
				Utils.getString(
						context,
						"MaxStudiedId",
						(getFirstWordIdByClass(classId) - 1)
								+ ""));

		return mSQLiteDatabase.insert("Task", null, values);
	}

	/**
	 * Deletes every Task row with that date string and returns how many were removed; WordTask
	 * rows that point at those tasks are left in place.
	 */
	public long deleteTask(String date) {
		ContentValues values = new ContentValues();
		values.put("Date", date);
		return mSQLiteDatabase.delete("Task", "Date = ?", new String[] { date });
	}

	/**
	 * Reopens the connection if needed, then counts rows for the word in the book, including rows
	 * whose _opera marks them deleted; count(*) yields one row, so -1 appears only if the query
	 * returns nothing.
	 */
	public int getNewWordByWordCount(String word, int BOOK_ID) {
		if (!isOpen()) {
			open();
		}
		int i = -1;
		Cursor cursor = mSQLiteDatabase.query(NewWordTableName,
				new String[] { "COUNT(*) " }, "_word = ? and  _book_id = ?",
				new String[] { word, String.valueOf(BOOK_ID) }, null, null,
				null);
		if (cursor.moveToNext()) {
			i = (cursor.getInt(0));
			cursor.close();
		}

		return i;
	}

	/**
	 * Hides rows whose _opera equals NEWWORD_OPERA_DELETE and orders the rest newest first; the
	 * caller owns the cursor and must close it.
	 */
	public Cursor fetchNewWordByWord(String word, int BOOK_ID) {
		if (!isOpen()) {
			open();
		}
		Cursor newWordCursor = mSQLiteDatabase.query(
				NewWordTableName,
				new String[] { "_time", "_word", "_meaning", "_symbol",
						"_opera" }, "_word = ? and _opera <> ? and _book_id = ?",
				new String[] { word, String.valueOf(Const.NEWWORD_OPERA_DELETE),
						String.valueOf(BOOK_ID) }, null, null, "_time desc");
		return newWordCursor;
	}

	/**
	 * Removes the matching rows outright and returns the number deleted.
	 */
	public int deleteNewWordByWord(String word, int BOOK_ID) {
		ContentValues values = new ContentValues();
		values.put("_time", Calendar.getInstance().getTimeInMillis());
		values.put("_opera", Const.NEWWORD_OPERA_DELETE);
		return mSQLiteDatabase.delete(NewWordTableName,
				"_book_id = ? and _word = ? ",
				new String[] { String.valueOf(BOOK_ID), word });
	}

	/**
	 * Reads rows across all books, deleted-marked ones included, newest first; limit is the SQL
	 * LIMIT text, and null means no limit; the caller closes the cursor.
	 */
	public Cursor fetchAllNewWordOrderDate(String limit) {
		Cursor newWordCursor = mSQLiteDatabase.query(NewWordTableName,
				new String[] { "_time", "_word", "_meaning", "_symbol",
						"_opera" }, null, null, null, null, "_time desc", limit);
		return newWordCursor;
	}

	/**
	 * Filters to the book and drops deleted-marked rows, but passes no ORDER BY, so rows come back
	 * in whatever order SQLite scans them; the caller closes the cursor.
	 */
	public Cursor fetchAllNewWordOrderWord(int BOOK_ID) {
		String limit = null;
		Cursor newWordCursor = mSQLiteDatabase
				.query(NewWordTableName,
						new String[] { "_time", "_word", "_wordline",
								"_meaning", "_symbol", "_opera", "_wordId" },
						"_opera <> ? and _book_id = ?",
						new String[] {
								String.valueOf(Const.NEWWORD_OPERA_DELETE),
								String.valueOf(BOOK_ID) }, null, null, null,
						limit);
		return newWordCursor;
	}

	/**
	 * Updates every WordTask row for the word, whichever task it belongs to.
	 */
	public void updateWordTaskState(int wordId, int State) {
		String[] data = { String.valueOf(State), String.valueOf(wordId) };
		mSQLiteDatabase.execSQL(
				"update wordtask set state=? where wordid =?", data);
	}

	/**
	 * State 3 is the value the review queries, getNumOfShouldReview and isSkip test for.
	 */
	public void updateWordSkip(int wordid) {
		updateWordTaskState(wordid, 3);
	}

	/**
	 * Opens the connection first, then sets wordstate on every WordTestTask row for the word
	 * across all tasks.
	 */
	public void updateWordTestTaskState(int wordId, int State) {
		open();
		String[] data = { String.valueOf(State), String.valueOf(wordId) };
		mSQLiteDatabase.execSQL(
				"update WordTestTask set wordstate=? where wordid =?", data);
	}

	/**
	 * Reads the state back after the update only to log it.
	 */
	public void updateTaskState(int state, int taskId) {
		String[] data = { String.valueOf(state), String.valueOf(taskId) };
		mSQLiteDatabase.execSQL("update task set state=? where id =?", data);
		int i = getTaskState(taskId);
		Log.d("", "" + i);
	}

	/**
	 * Returns -1 when no Task has that id.
	 */
	public int getTaskState(int taskid) {
		int status = -1;
		Cursor cursor = mSQLiteDatabase.rawQuery(
				"select State from Task where ID = ?",
				new String[] { String.valueOf(taskid) });
		if (cursor.moveToNext()) {
			status = cursor.getInt(0);
		}
		cursor.close();
		return status;
	}

	/**
	 * Collects the review words for Date: words studied under the tasks dated at offsets -1, -2,
	 * -4, -7 and -15 from it (as computed by Utils.getDate), leaving out WordTask rows in state 3.
	 */
	public ArrayList<WordBean> getReviewWord(String Date) {
		ArrayList<WordBean> wordlist = new ArrayList<WordBean>();
		WordBean wb = null;
		// For a Date of day D the five bound dates are D-1, D-2, D-4, D-7 and D-15; the sixth
		// argument is the excluded state.
		String[] data = { Utils.getDate(Date, -1), Utils.getDate(Date, -2),
				Utils.getDate(Date, -4), Utils.getDate(Date, -7),
				Utils.getDate(Date, -15), String.valueOf(3) };
		this.open();
		Cursor cursor = mSQLiteDatabase
				.rawQuery(
						"select a._id , a.wordtext , a.classid from word a,task b, wordtask c where (b.date =? or b.date=? or b.date=? or b.date=? or b.date=? ) and b.id = c.taskid and a._id = c.wordid and c.state!= ? ; ",
						data);
		while (cursor != null && cursor.moveToNext()) {
			wb = new WordBean();
			wb.setId(cursor.getInt(0));
			wb.setWord_text(cursor.getString(1));
			// classid is read as text and parsed with Integer.valueOf before the word line is
			// built from the word and its class.
			wb.setWordline(Utils.getWordline(cursor.getString(1),
					Integer.valueOf(cursor.getString(2))));
			wordlist.add(wb);
		}
		cursor.close();
		return wordlist;
	}

	/**
	 * Runs the same query as getReviewWord and counts rows, so both must change together; unlike
	 * getReviewWord it does not open the connection itself.
	 */
	public int getReviewWordCount(String Date) {
		String[] data = { Utils.getDate(Date, -1), Utils.getDate(Date, -2),
				Utils.getDate(Date, -4), Utils.getDate(Date, -7),
				Utils.getDate(Date, -15), String.valueOf(3) };
		Cursor cursor = mSQLiteDatabase
				.rawQuery(
						"select a._id , a.wordtext , a.classid from word a,task b, wordtask c where (b.date =? or b.date=? or b.date=? or b.date=? or b.date=? ) and b.id = c.taskid and a._id = c.wordid and c.state!= ? ; ",
						data);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * Draws up to limit words from the tasks at the same five offsets, taking its dates from the
	 * one-argument Utils.getDate and applying no state filter; order by random() means each call
	 * can return a different set.
	 */
	public ArrayList<WordBean> getReviewWordRandom(String Date, int limit) {
		ArrayList<WordBean> wordlist = new ArrayList<WordBean>();
		WordBean wb = null;
		String[] data = { Utils.getDate(-1), Utils.getDate(-2),
				Utils.getDate(-4), Utils.getDate(-7), Utils.getDate(-15),
				String.valueOf(limit) };
		Cursor cursor = mSQLiteDatabase
				.rawQuery(
						"select a._id , a.wordtext from word a,task b, wordtask c where (b.date =? or b.date=? or b.date=? or b.date=? or b.date=? ) and b.id = c.taskid and a._id = c.wordid order by random() limit ?; ",
						data);
		while (cursor != null && cursor.moveToNext()) {
			wb = new WordBean();
			wb.setId(cursor.getInt(0));
			wb.setWord_text(cursor.getString(1));
			wordlist.add(wb);
		}
		cursor.close();
		return wordlist;
	}

	/**
	 * Reads today's plan size and the task's CurrentStudyID, then returns up to num*times words
	 * whose _id is above CurrentStudyID - studied.
	 */
	public ArrayList<WordBean> getLearnMoreWords(String date, int studied,
			int times) {
		ArrayList<WordBean> wordlist = new ArrayList<WordBean>();
		WordBean wb = null;
		String[] data = { Utils.getDate(0) };
		Cursor cursor = mSQLiteDatabase
				.rawQuery(
						"SELECT a.DailyWordCount, b.CurrentStudyID from Plan a, Task b where b.date = ? and a.ID = b.PlanID",
						data);
		int num = -1, CurrentStudyId = -1;
		if (cursor.moveToNext()) {
			CurrentStudyId = cursor.getInt(1);
			num = cursor.getInt(0);
		}
		cursor.close();
		// A plan of one word per day is treated as two before multiplying.
		if (num == 1) {
			num = 2;
		}
		// With no task for today, or a non-positive plan size, the list comes back empty; for
		// example num 20, CurrentStudyID 520, studied 20 and times 2 give "_id > 500 limit 40".
		if (num > 0 && CurrentStudyId != -1) {
			data = new String[] { String.valueOf(CurrentStudyId - studied),
					String.valueOf(num * times) };
			cursor = mSQLiteDatabase.rawQuery(
					"select _id,wordtext,classid from word where _id>? limit ?", data);
			while (cursor != null && cursor.moveToNext()) {
				wb = new WordBean();
				wb.setId(cursor.getInt(0));
				wb.setWord_text(cursor.getString(1));
				wb.setClassid(cursor.getInt(2));
				wordlist.add(wb);
			}
			cursor.close();

		}
		return wordlist;
	}

	/**
	 * Same lookup as getLearnWords' sibling above but without doubling: num 20, CurrentStudyID 520
	 * and studied 0 give "_id > 520 limit 20".
	 */
	public ArrayList<WordBean> getLearnWords(String date, int studied) {

		ArrayList<WordBean> wordlist = new ArrayList<WordBean>();
		WordBean wb = null;
		String[] data = { Utils.getDate(0) };
		Cursor cursor = mSQLiteDatabase
				.rawQuery(
						"SELECT a.DailyWordCount, b.CurrentStudyID from Plan a, Task b where b.date = ? and a.ID = b.PlanID",
						data);
		int num = -1, CurrentStudyId = -1;
		if (cursor.moveToNext()) {
			CurrentStudyId = cursor.getInt(1);
			num = cursor.getInt(0);
		}
		cursor.close();
		if (num > 0 && CurrentStudyId != -1) {
			data = new String[] { String.valueOf(CurrentStudyId - studied),
					String.valueOf(num) };
			cursor = mSQLiteDatabase.rawQuery(
					"select _id,wordtext from word where _id>? limit ?", data);
			while (cursor != null && cursor.moveToNext()) {
				wb = new WordBean();
				wb.setId(cursor.getInt(0));
				wb.setWord_text(cursor.getString(1));
				wordlist.add(wb);
			}

		}
		cursor.close();
		return wordlist;
	}

	/**
	 * Picks one random word from the class Config.getWordLibClass returns; with no match the bean
	 * keeps its defaults, and limit 1 means the loop body runs at most once.
	 */
	public WordBean getRandomWord(Main main) {
		WordBean wb = new WordBean();
		String[] data = { String.valueOf(Config.getWordLibClass(main)) };
		Cursor cursor = mSQLiteDatabase
				.rawQuery(
						"select _id,wordtext from word where classid = ? order by random() limit 1",
						data);
		while (cursor != null && cursor.moveToNext()) {
			wb.setId(cursor.getInt(0));
			wb.setWord_text(cursor.getString(1));
		}

		return wb;
	}

	/**
	 * Joins the task dated date to its WordTask and Word rows; the meaning comes from
	 * WordTask.wordMean, stored when the word was studied, not from the Word table.
	 */
	public ArrayList<WordBean> getStudyWords(String date) {
		String sql = "select c.WordText, b.WordId, b.wordMean, C.ClassID from Task a, WordTask b, Word c where a.ID = b.TaskID and c._ID = b.WordID and a.Date = ?";
		ArrayList<WordBean> list = new ArrayList<WordBean>();
		Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[] { date });
		while (cursor.moveToNext()) {
			WordBean bean = new WordBean();
			bean.setWord_text(cursor.getString(0));
			bean.setWord_mean(cursor.getString(2));
			bean.setId(cursor.getInt(1));
			bean.setWordline(Utils.getWordline(cursor.getString(0),
					cursor.getInt(3)));
			list.add(bean);
		}
		cursor.close();
		return list;
	}

	/**
	 * Builds a task's test list from two sources and records every chosen word in WordTestTask
	 * under taskid.
	 */
	public ArrayList<WordBean> getTestWords(String date, int taskid) {

		ArrayList<WordBean> wordlist = new ArrayList<WordBean>();
		WordBean wb = null;
		String[] data = { date };
		Cursor cursor = mSQLiteDatabase
				.rawQuery(
						"SELECT a.DailyWordCount, b.CurrentStudyID from Plan a, Task b where b.date = ? and a.ID = b.PlanID",
						data);
		int num = -1, CurrentStudyId = -1;
		if (cursor.moveToNext()) {
			CurrentStudyId = cursor.getInt(1);
			num = cursor.getInt(0);
		}
		if (num > 0 && CurrentStudyId != -1) {
			// The first id is CurrentStudyID minus the plan size minus the extra learned count
			// from Config: with CurrentStudyID 540, num 20 and 20 extra, words with _id > 500 are
			// taken, at most num of them, and only those whose WordTask state is not 3.
			data = new String[] {
					String.valueOf(CurrentStudyId
							- num
							- Integer.valueOf(Config.getLearnMoreNum(context,
									date))), String.valueOf(3),
					String.valueOf(num) };
			cursor = mSQLiteDatabase
					.rawQuery(
							"select _id,wordtext from word a,wordtask b where a._id>? and a._id = b.wordid and b.state!=? limit ?",
							data);
			while (cursor != null && cursor.moveToNext()) {
				wb = new WordBean();
				wb.setId(cursor.getInt(0));
				wb.setWord_text(cursor.getString(1));
				insertWordTestTask(wb, taskid);
				wordlist.add(wb);
			}

		}
		cursor.close();
		ArrayList<WordBean> ReViewRandomlist = new ArrayList<WordBean>();
		// Random review words, as many as Config.getScheduleNum allows, are appended after the
		// plan words and also recorded for the task.
		ReViewRandomlist = this.getReviewWordRandom(
				date,
				Integer.valueOf(Config.getScheduleNum(context)));
		for (int i = 0; i < ReViewRandomlist.size(); i++) {
			wordlist.add(ReViewRandomlist.get(i));
			insertWordTestTask(ReViewRandomlist.get(i), taskid);
		}

		return wordlist;
	}

	/**
	 * Counts by running the random review query, so the result is capped by the schedule number
	 * and not the full review pool.
	 */
	public int getNumOfReviewWord(String date) {
		return getReviewWordRandom(
				date,
				Integer.valueOf(Config.getScheduleNum(context))).size();
	}

	/**
	 * Inserts a WordTestTask row with wordstate 0 only when the (taskid, wordid) pair is absent,
	 * so calling getTestWords again for the same task adds no duplicates.
	 */
	public void insertWordTestTask(WordBean word, int taskId) {
		String[] data2 = { String.valueOf(taskId), String.valueOf(word.getId()) };
		String[] data = new String[3];
		data[0] = String.valueOf(taskId);
		data[1] = String.valueOf(word.getId());
		data[2] = String.valueOf(0);
		Cursor cursor = mSQLiteDatabase.rawQuery(
				"select * from wordtesttask where taskid = ? and wordid = ?",
				data2);
		if (cursor != null) {
			if (cursor.moveToNext()) {
			} else {
				mSQLiteDatabase
						.execSQL(
								"insert into wordtesttask (taskid, wordid ,wordstate) values (?,?,?)",
								data);
			}
		}
		cursor.close();
	}

	/**
	 * Reloads the words already recorded for a task's test, with word lines, so a test can be
	 * shown again without redrawing.
	 */
	public ArrayList<WordBean> getTestWordsFromWordTestTask(int taskid) {
		ArrayList<WordBean> wordlist = new ArrayList<WordBean>();
		WordBean wb = null;
		String[] data = { String.valueOf(taskid) };
		Cursor cursor = mSQLiteDatabase
				.rawQuery(
						"select w._id ,w.WordText,w.classid from Word w, WordTestTask t where t.TaskId = ? and w._id = t.WordId",
						data);
		while (cursor != null && cursor.moveToNext()) {
			wb = new WordBean();
			wb.setId(cursor.getInt(0));
			wb.setWord_text(cursor.getString(1));
			wb.setWordline(Utils.getWordline(cursor.getString(1),
					cursor.getInt(2)));
			wordlist.add(wb);
		}
		cursor.close();
		return wordlist;
	}

	/**
	 * Same rows as getTestWordsFromWordTestTask, but without computing word lines.
	 */
	public ArrayList<WordBean> getTestWordsFromWordTestTaskCount(int taskid) {
		ArrayList<WordBean> wordlist = new ArrayList<WordBean>();
		WordBean wb = null;
		String[] data = { String.valueOf(taskid) };
		Cursor cursor = mSQLiteDatabase
				.rawQuery(
						"select w._id ,w.WordText,w.classid from Word w, WordTestTask t where t.TaskId = ? and w._id = t.WordId",
						data);
		while (cursor != null && cursor.moveToNext()) {
			wb = new WordBean();
			wb.setId(cursor.getInt(0));
			wb.setWord_text(cursor.getString(1));
			wordlist.add(wb);
		}
		cursor.close();
		return wordlist;
	}

	/**
	 * Empties FreeTesting, so the next getFreeTestWordList call draws a fresh set.
	 */
	public void clearFreeTest() {
		mSQLiteDatabase.execSQL("delete from FreeTesting");
		Utils.saveString(context, Utils.getDate(0) + "Task_tested_random", "0"); // 随机测试已测试次数清零
	}

	/**
	 * Resumes or starts a free test: while FreeTesting holds rows in state 0 the newest count
	 * stored words are returned again, otherwise count random words of the class that are not yet
	 * in FreeTesting are drawn and each is stored with state 0.
	 */
	public ArrayList<WordBean> getFreeTestWordList(int classID, int count) {
		ArrayList<WordBean> wordlist;
		if (getFreeForTestingCount() != 0) {
			wordlist = getFreeTestFromFreeTesting(count);
		} else {
			wordlist = new ArrayList<WordBean>();
			WordBean wb = null;
			String[] data = { String.valueOf(classID), String.valueOf(count) };
			Cursor cursor = mSQLiteDatabase
					.rawQuery(
							"select _ID, WordText from Word where ClassID = ? and _ID not in (select wordID from FreeTesting) order by random() limit ?",
							data);
			while (cursor != null && cursor.moveToNext()) {
				wb = new WordBean();
				wb.setId(cursor.getInt(0));
				wb.setWord_text(cursor.getString(1));
				wordlist.add(wb);
				insertFreeTestingForTesting(wb.getId());
			}
			cursor.close();
		}
		return wordlist;
	}

	/**
	 * State 0 is what insertFreeTestingForTesting writes, so this counts stored free-test words
	 * whose state has not been changed since.
	 */
	private int getFreeForTestingCount() {
		int count = 0;
		String[] args = { String.valueOf(0) };
		Cursor cursor = mSQLiteDatabase.rawQuery(
				"select count(*) from FreeTesting where State = ?", args);
		if (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	/**
	 * State 2 is the value insertIntoWordTastStuded writes, so this counts such rows across all
	 * tasks.
	 */
	public int getCountHasStuded() {
		int count = 0;
		String[] args = { String.valueOf(2) };
		Cursor cursor = mSQLiteDatabase.rawQuery(
				"select count(*) from wordtask where State = ?", args);
		if (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	/**
	 * Takes the newest count rows by FreeTesting ID and walks the cursor backwards so the list
	 * ends up in insertion order: with IDs 1 to 12 and count 5 the query yields 12..8 and the list
	 * holds 8..12.
	 */
	private ArrayList<WordBean> getFreeTestFromFreeTesting(int count) {
		ArrayList<WordBean> wordList = new ArrayList<WordBean>();
		String[] args = { String.valueOf(count) };
		Cursor cursor = mSQLiteDatabase
				.rawQuery(
						"select w._id, w.WordText from Word w, FreeTesting f where f.WordID = w._id order by ID desc limit ?\t",
						args);
		// The do/while reads a row before any check, so at least one joined row must exist;
		// getFreeTestWordList calls this only after finding state-0 rows.
		cursor.moveToLast();
		do {
			WordBean bean = new WordBean();
			bean.setId(cursor.getInt(0));
			bean.setWord_text(cursor.getString(1));
			wordList.add(bean);
		} while (cursor.moveToPrevious());
		cursor.close();
		return wordList;
	}

	/**
	 * Every free-test word starts in state 0, the state getFreeForTestingCount looks for.
	 */
	private long insertFreeTestingForTesting(int wordID) {
		ContentValues values = new ContentValues();
		values.put("WordID", wordID);
		values.put("State", 0);
		return mSQLiteDatabase.insert("FreeTesting", null, values);
	}

	/**
	 * Sets the state of every FreeTesting row for the word; getAllResult later reads 1 as a right
	 * answer.
	 */
	public void updateFreeTestingWordState(int wordID, int state) {
		String[] data = { String.valueOf(state), String.valueOf(wordID) };
		mSQLiteDatabase.execSQL(
				"update FreeTesting set state=? where wordid =?", data);
	}

	/**
	 * Sets the same WordState on every word of the task and returns the number of rows changed.
	 */
	public long updateWordTestTask(int taskID, int state) {
		ContentValues values = new ContentValues();
		values.put("WordState", state);
		return mSQLiteDatabase.update("WordTestTask", values, "TaskID = ?",
				new String[] { String.valueOf(taskID) });
	}

	private int getCurrentStuduyId() {
		int result = 0;
		Cursor cursor = mSQLiteDatabase.rawQuery(
				"select wordid from wordtask order by id desc limit 1", null);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				result = cursor.getInt(0);
			}
		}
		cursor.close();
		return result;
	}

	/**
	 * Returns the State of the task dated Utils.getDate(0), or 0 when there is none.
	 */
	public int getTaskStatus(Calendar cal) {
		int result = 0;
		Cursor cursor = mSQLiteDatabase.query("Task",
				new String[] { "State" }, "Date = ?",
				new String[] { Utils.getDate(0) }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				result = cursor.getInt(cursor.getColumnIndex("State"));
			}
		}
		cursor.close();
		return result;
	}

	/**
	 * Adds a word to the user's list for a book unless it is already there; the return is 2 for an
	 * existing word, otherwise the new row id, or -1 if the insert fails.
	 */
	public long InsertWord(int BOOK_ID, String word, String meaning,
			String symbol, String wordLine) {
		this.open();
		long id = -1;
		String[] data = { String.valueOf(BOOK_ID), word };
		Cursor cursor = mSQLiteDatabase.rawQuery("select id from "
				+ NewWordTableName + " where _book_id =? and _word=?", data);
		if (cursor.moveToNext()) {
			id = 2;
			cursor.close();
		} else {
			ContentValues values = new ContentValues();
			// The time is stored in epoch milliseconds, which the newest-first reads sort on.
			values.put("_time", Calendar.getInstance().getTimeInMillis());
			values.put("_word", word);
			values.put("_meaning", meaning);
			values.put("_symbol", symbol);
			values.put("_wordline", wordLine);
			values.put("_opera", Const.NEWWORD_OPEAR_ADD);
			values.put("_wordId", Const.NEWWORD_DEFAULT_WORDID);
			values.put("_book_id", BOOK_ID);
			cursor.close();
			id = mSQLiteDatabase.insert(NewWordTableName, null, values);
		}
		return id;
	}

	/**
	 * Returns the id of the first task with that date string, or -1 when none exists.
	 */
	public int getTaskId(String Date) {
		int id = -1;
		String[] data = { Date };
		Cursor cursor = mSQLiteDatabase.rawQuery(
				"select id from task where date =?", data);
		if (cursor.moveToNext()) {
			id = cursor.getInt(0);
		}
		return id;
	}

	/**
	 * Records a word as studied only the first time: if any WordTask row already exists for the
	 * word, under any task, nothing changes.
	 */
	public void insertIntoWordTastStuded(int WordId, int TaskId, String word) {
		this.open();
		// The row is written with state 2, and its meaning is taken from Utils.getWordMean for the
		// word text.
		String[] data = { String.valueOf(WordId), String.valueOf(TaskId),
				String.valueOf(2), Utils.getWordMean(word) };
		Cursor cursor = mSQLiteDatabase.rawQuery(
				"select id from wordtask where wordid = " + WordId + " ;", null);
		if (cursor != null) {
			if (cursor.moveToNext()) {
			} else {
				mSQLiteDatabase
						.execSQL(
								"insert into wordtask (wordid, taskid ,state,wordmean) values (?,?,?,?)",
								data);
				// Storing the word id under MaxStudiedId is what insertTask reads as the next
				// task's CurrentStudyID, so study resumes after this word.
				Utils.saveString(context, "MaxStudiedId", data[0]);
			}
		}
		cursor.close();
	}

	/**
	 * Saves study progress on the task; getLearnWords and getTestWords derive their word ranges
	 * from this column.
	 */
	public void setCurrentStudyid(int Wordid, int Taskid) {
		this.open();
		String[] data = { String.valueOf(Wordid), String.valueOf(Taskid) };
		mSQLiteDatabase.execSQL(
				"update task set currentstudyid=? where id =?", data);
	}

	/**
	 * Saves the review position on the task row.
	 */
	public void setCurrentReviewedid(int Wordid, int Taskid) {
		String[] data = { String.valueOf(Wordid), String.valueOf(Taskid) };
		mSQLiteDatabase.execSQL(
				"update task set currentreviewid=? where id =?", data);
	}

	/**
	 * Saves the test position on the task row.
	 */
	public void setCurrentTestedid(int Wordid, int Taskid) {
		String[] data = { String.valueOf(Wordid), String.valueOf(Taskid) };
		mSQLiteDatabase.execSQL(
				"update task set currenttestingid=? where id =?", data);
	}

	/**
	 * Returns a cursor over the newest plan's start time and daily count; the caller must close
	 * it.
	 */
	public Cursor getPlan() {
		return mSQLiteDatabase
				.rawQuery(
						"select StartDate, DailyWordCount from plan order by id desc limit 1",
						null);
	}

	/**
	 * Returns an empty map when there is no plan; every value is read as text, so startDate holds
	 * the milliseconds as a decimal string.
	 */
	public HashMap<String, String> getPlanMap() {
		HashMap<String, String> result = new HashMap<String, String>();
		Cursor cursor = mSQLiteDatabase
				.rawQuery(
						"select ClassId, StartDate, DailyWordCount, ReminderTime from plan order by id desc limit 1",
						null);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				result.put("classId", cursor.getString(0));
				result.put("startDate", cursor.getString(1));
				result.put("dailyWordCount", cursor.getString(2));
				result.put("reminderTime", cursor.getString(3));
			}
		}
		cursor.close();
		return result;
	}

	/**
	 * Counts WordTask rows whose TaskID is at least that of the task dated cal, which works
	 * because task ids grow as days go by; with no such task the id is -1 and every row is
	 * counted.
	 */
	public int getAfterDateStudyCount(Calendar cal) {
		int count = 0;
		int taskId = getTaskId(Utils.formatDateToString(cal));
		Cursor cursor = mSQLiteDatabase.rawQuery(
				"select count(*) from WordTask where TaskID >= ?",
				new String[] { String.valueOf(taskId) });
		if (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	/**
	 * Returns 0 when no task has that id.
	 */
	public int getCurrentStudyId(int taskId) {
		int id = 0;
		Cursor cursor = mSQLiteDatabase.query("Task",
				new String[] { "CurrentStudyID" }, "id = ?",
				new String[] { String.valueOf(taskId) }, null, null, null);
		if (cursor.moveToNext()) {
			id = cursor.getInt(cursor.getColumnIndex("CurrentStudyID"));
		}
		cursor.close();
		return id;
	}

	/**
	 * Counts the task's words in state 2, the state written when a word is first studied.
	 */
	public int getStudyCount(int taskId) {
		int count = 0;
		Cursor cursor = mSQLiteDatabase.rawQuery(
				"select count(*) from WordTask where TaskId = ? and State = ?",
				new String[] { String.valueOf(taskId),
						String.valueOf(2) });
		if (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	/**
	 * Counts the task's words in state 4.
	 */
	public int getReviewCount(int taskId) {
		int count = 0;
		Cursor cursor = mSQLiteDatabase.rawQuery(
				"select count(*) from WordTask where TaskId = ? and State = ?",
				new String[] { String.valueOf(taskId),
						String.valueOf(4) });
		if (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	/**
	 * Counts the task's words in any state other than 3, the state updateWordSkip writes.
	 */
	public int getNumOfShouldReview(int taskId) {
		int count = 0;
		Cursor cursor = mSQLiteDatabase.rawQuery(
				"select count(*) from WordTask where TaskId = ? and State != ?",
				new String[] { String.valueOf(taskId),
						String.valueOf(3) });
		if (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	/**
	 * Counts the task's words in state 6.
	 */
	public int getTestCount(int taskId) {
		int count = 0;
		Cursor cursor = mSQLiteDatabase
				.rawQuery(
						"select count(*) from WordTask where TaskId = ? and State = ?",
						new String[] {
								String.valueOf(taskId),
								String.valueOf(6) });
		if (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	/**
	 * Reads the plan size through today's task, so it returns -1 on a day without a task even when
	 * a plan exists.
	 */
	public int getDailyWordCount() {
		int i = -1;
		String[] data = new String[1];
		String Cdate = Utils.getDate(0);
		data[0] = Cdate;
		Cursor cursor = mSQLiteDatabase.rawQuery(
				"SELECT a.DailyWordCount, b.CurrentStudyID from Plan a, Task b where b.date = ? and a.ID = b.PlanID",
				data);
		if (cursor.moveToNext()) {
			i = cursor.getInt(0);
			cursor.close();
		}
		return i;
	}

	/**
	 * Maps each task date in the range to its state, both ends inclusive; comparing the date
	 * strings only keeps calendar order for a fixed-width year-first format such as the yyyy-MM-dd
	 * one insertTask writes, and a repeated date keeps its last row.
	 */
	public Map<String, Integer> getTaskStatus(Calendar calStart, Calendar calEnd) {
		Map<String, Integer> map = new HashMap<String, Integer>();
		Cursor cursor = mSQLiteDatabase.rawQuery(
				"select Date, State from Task where Date >= ? and Date <= ?",
				new String[] { Utils.formatDateToString(calStart),
						Utils.formatDateToString(calEnd) });
		while (cursor.moveToNext()) {
			map.put(cursor.getString(cursor.getColumnIndex("Date")),
					cursor.getInt(cursor.getColumnIndex("State")));
		}
		cursor.close();
		return map;
	}

	/**
	 * True when at least one Task row has that date string.
	 */
	public boolean isExistsTask(String date) {
		boolean isExists = false;
		Cursor cursor = mSQLiteDatabase.rawQuery(
				"select count(*) from Task where Date = ?",
				new String[] { date });
		if (cursor.moveToNext()) {
			if (cursor.getInt(0) > 0) {
				isExists = true;
			}
		}
		cursor.close();
		return isExists;
	}

	/*
	 * 修改迷你闹钟时间
	 */
	public long updatePlanAlerm(int hour, int minute) {
		ContentValues values = new ContentValues();
		// Joins the padded hour and minute with a colon and stores the result on the newest plan.
		values.put(
				"ReminderTime",
				Utils.LeftPad_Tow_Zero(hour) + ":"
						+ Utils.LeftPad_Tow_Zero(minute));
		return mSQLiteDatabase.update("Plan", values, "ID = ?",
				new String[] { String.valueOf(getPlanID()) });
	}

	/**
	 * Draws up to num random words from the class, excluding word itself, each with a word line
	 * built for that class.
	 */
	public ArrayList<WordBean> getRandomTestWord(int num, int classid,
			String word, Main main) {

		ArrayList<WordBean> RandomWordList = new ArrayList<WordBean>();
		WordBean wb = null;
		// select * is read by position, so column 0 must be _id and column 1 wordtext in the Word
		// table.
		String[] data = { String.valueOf(classid), word, String.valueOf(num) };

		Cursor cursor = mSQLiteDatabase
				.rawQuery(
						"select * from word where classid = ? and wordtext!=? order by random() limit ? ",
						data);

		while (cursor != null && cursor.moveToNext()) {
			wb = new WordBean();
			wb.setId(cursor.getInt(0));
			wb.setWord_text(cursor.getString(1));
			wb.setWordline(Utils.getWordline(cursor.getString(1), classid));
			// pick another random word until one has a simple word line
			while (Res.getInstance().getSimpleWordLine(wb.getWord_text())
					.size() < 1) {
				// A replacement comes from getRandomWord, which uses the class from Config and not
				// classid, and it carries no word line.
				wb = db.getRandomWord(main);

			}

			RandomWordList.add(wb);
		}

		cursor.close();
		return RandomWordList;
	}

	/**
	 * Counts every FreeTesting row, whatever its state.
	 */
	public int getNumFromFreeTest() {
		String[] data = null;
		int v = 0;
		Cursor cursor = mSQLiteDatabase.rawQuery(
				"select count(*) from freetesting", data);
		if (cursor != null && cursor.moveToNext()) {
			v = cursor.getInt(0);
		}
		cursor.close();
		return v;
	}

	/**
	 * Counts the task's test words in one wordstate.
	 */
	public int getNumFromWordTestTask(int TaskId, int wordstate) {
		String[] data = { String.valueOf(TaskId), String.valueOf(wordstate) };
		int v = 0;
		Cursor cursor = mSQLiteDatabase.rawQuery(
				"select count(*) from WordTestTask where taskid = ? and wordstate =? ",
				data);
		if (cursor != null && cursor.moveToNext()) {
			v = cursor.getInt(0);
		}
		cursor.close();
		return v;
	}

	/**
	 * Lists the task's test words in one wordstate, with their class ids.
	 */
	public ArrayList<TestResultWordBean> getTestWordByState(int TaskId,
			int wordstate) {

		ArrayList<TestResultWordBean> list = new ArrayList<TestResultWordBean>();
		String[] data = { String.valueOf(TaskId), String.valueOf(wordstate) };
		Cursor cursor = mSQLiteDatabase
				.rawQuery(
						"select a.wordtext,a.classid from word a,WordTestTask b where a._id = b.wordid and taskid = ? and wordstate =? ",
						data);
		while (cursor != null && cursor.moveToNext()) {

			String temp = cursor.getString(0);
			TestResultWordBean tb = new TestResultWordBean();
			tb.setWord(temp);
			tb.setClassid(cursor.getInt(1));
			list.add(tb);

		}
		cursor.close();
		return list;
	}

	/**
	 * Despite the name the order is not random: the newest num FreeTesting rows in the given state
	 * are returned, newest first.
	 */
	public ArrayList<String> getRandomTestWordByState(int num, int wordstate) {
		ArrayList<String> list = new ArrayList<String>();
		String[] data = { String.valueOf(wordstate), String.valueOf(num) };
		Cursor cursor = mSQLiteDatabase
				.rawQuery(
						"select a.wordtext from word a,Freetesting b where a._id = b.wordid and state =?  order by b.id desc limit ? ",
						data);

		while (cursor != null && cursor.moveToNext()) {

			String temp = cursor.getString(0);

			list.add(temp);

		}
		cursor.close();
		return list;
	}

	/**
	 * Lists the newest num free-test results; only state 1 counts as right, so words still in
	 * state 0 show as not right.
	 */
	public ArrayList<TestResultWordBean> getAllResult(int num) {
		String[] data = { String.valueOf(num) };
		ArrayList<TestResultWordBean> allList = new ArrayList<TestResultWordBean>();
		Cursor cursor = mSQLiteDatabase
				.rawQuery(
						"select a.wordtext, state,classid from word a,Freetesting b where a._id = b.wordid  order by b.id desc limit ? ",
						data);

		while (cursor != null && cursor.moveToNext()) {
			boolean z;

			String temp = cursor.getString(0);
			if (cursor.getInt(1) == 1) {
				z = true;
			} else {
				z = false;
			}
			TestResultWordBean tb = new TestResultWordBean();
			tb.setWord(temp);
			tb.setRight(z);
			tb.setClassid(cursor.getInt(2));
			allList.add(tb);

		}
		cursor.close();
		return allList;
	}

	/**
	 * The state filter runs before the limit, so the count is the smaller of num and the matching
	 * rows: 8 rows in state 1 with num 5 gives 5.
	 */
	public int getNumFromFreeTesting(int wordstate, int num) {
		String[] data = { String.valueOf(wordstate), String.valueOf(num) };

		int v = 0;
		Cursor cursor = mSQLiteDatabase.rawQuery(
				"select count(*) from (select id from freetesting where state = ? order by id desc limit ?)",
						data);
		if (cursor != null && cursor.moveToNext()) {
			v = cursor.getInt(0);
		}
		cursor.close();
		return v;
	}

	/**
	 * Returns an empty string when no class has that id.
	 */
	public String getClassNameById(int id) {
		String result = "";
		String[] data = { String.valueOf(id) };
		Cursor cursor = mSQLiteDatabase.rawQuery(
				"select title from class where id = ?;", data);
		if (cursor != null && cursor.moveToNext()) {
			result = cursor.getString(0);
		}
		cursor.close();

		return result;
	}

	/**
	 * min(_id) gives the lowest word id in the class; insertTask subtracts one from it to set the
	 * first CurrentStudyID.
	 */
	public int getFirstWordIdByClass(int id) {
		String[] data = { String.valueOf(id) };
		int v = 0;
		Cursor cursor = mSQLiteDatabase.rawQuery(
				"select min(_id) from word where classid = ?", data);
		if (cursor != null && cursor.moveToNext()) {
			v = cursor.getInt(0);
		}
		cursor.close();
		return v;
	}

	/**
	 * Counts WordTask rows by their own classid column.
	 */
	public int getStudyCountByClass(int classId) {
		int r = 0;
		String[] data = { String.valueOf(classId) };
		Cursor cursor = mSQLiteDatabase.rawQuery(
				"select count(*) from wordtask where classid = ?", data);
		if (cursor != null && cursor.moveToNext()) {
			r = cursor.getInt(0);
		}
		cursor.close();

		return r;
	}

	/**
	 * Returns the highest task id under the newest plan; max() returns a row even when the plan
	 * has no tasks.
	 */
	public int getMaxTaskId() {
		String[] data = { String.valueOf(this.getPlanID()) };
		int id = -1;
		Cursor cursor = mSQLiteDatabase.rawQuery(
				"select max(id) from task where planid =?", data);
		if (cursor.moveToNext()) {
			id = cursor.getInt(0);
		}
		cursor.close();
		return id;
	}

	/**
	 * Opens the connection first, then counts the word's WordTask rows in state 3, the skip state.
	 */
	public int isSkip(int id) {
		int count = 0;
		this.open();
		String[] data = { String.valueOf(id), String.valueOf(3) };
		Cursor cursor = mSQLiteDatabase.rawQuery(
				"select count(*) from wordtask where wordid = ? and state = ?",
						data);
		if (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	/**
	 * The first row of the descending sort holds the class's largest _id, read by position as
	 * column 0; -1 when the class has no words.
	 */
	public int getLastOneIDofBOOk(String bookid) {
		String[] data = { bookid };
		int id = -1;
		Cursor cursor = mSQLiteDatabase.rawQuery(
				"SELECT * FROM word where classid = ? order by _id desc", data);
		if (cursor != null && cursor.moveToNext()) {
			id = cursor.getInt(0);
		}
		cursor.close();
		return id;
	}

	/**
	 * Wipes plan, task and study progress, but leaves Word, NewWord, WordTestTask and FreeTesting
	 * untouched.
	 */
	public void clearData() {
		mSQLiteDatabase.delete("Plan", null, null);
		mSQLiteDatabase.delete("Task", null, null);
		mSQLiteDatabase.delete("WordTask", null, null);
	}

	/**
	 * Takes the connection as a parameter so it can run on any open database; it returns 1
	 * whenever execSQL does not throw, even if no row matched, and 0 after printing an exception.
	 */
	public int UpdateWord(SQLiteDatabase db, int classid, String oldword,
			String newword) {
		int i = 0;
		try {
			String sql_1 = "UPDATE Word SET WordText = ? WHERE ClassId = ? and WordText = ?";

			db.execSQL(sql_1, new Object[] { newword, classid, oldword });
			i = 1;
		} catch (Exception e) {
			e.printStackTrace();
			i = 0;
		}
		return i;
	}

	/**
	 * Opens the connection and returns true when class 10 holds at least one word.
	 */
	public boolean checkWordIsUpdate() {
		boolean z = false;
		this.open();
		int count = 0;
		Cursor cursor = mSQLiteDatabase.rawQuery(
				"select count(*) from word where classid = 10", null);
		if (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		if (count != 0) {
			z = true;
		}
		return z;
	}

	/**
	 * Inserts the words one by one with no transaction around them, so a failure part way leaves
	 * the earlier inserts in place.
	 */
	public void upDateWords(List<String> words, String classid) {
		for (String word : words) {
			insertWord(word, classid);
		}
	}

	/**
	 * Adds a row with no duplicate check; each call opens the connection if needed.
	 */
	public void insertWord(String word, String classid) {
		this.open();
		String[] data = { word, classid };
		mSQLiteDatabase.execSQL(
				"insert into word (wordtext, classid) values (?,?)",
						data);
	}

	// Replaces wrong entries of the given word book, then restores the
	// capitalisation of the words listed in the matching asset file.
	public void updateXGNDB(Database Sq, int classid) {
		this.open();
		// The statements run on Sq's connection, but the calls go through the static singleton db.
		SQLiteDatabase Sqlitedb = Sq.mSQLiteDatabase;
		// Each branch runs only for its own word book id; the fixed replacement pairs are applied
		// in the order listed.
		if (classid == 4) {
			db.UpdateWord(Sqlitedb, classid, "sales reps", "sales rep");
			classid = 4;
			db.UpdateWord(Sqlitedb, classid, "sales reps", "sales rep");
			db.UpdateWord(Sqlitedb, classid, "in front of", "steak");
			db.UpdateWord(Sqlitedb, classid, "get up", "retire");
			db.UpdateWord(Sqlitedb, classid, "say", "hill");
			db.UpdateWord(Sqlitedb, classid, "how long", "latest");
			db.UpdateWord(Sqlitedb, classid, "get off", "plenty");
			db.UpdateWord(Sqlitedb, classid, "dining room", "walk");
			db.UpdateWord(Sqlitedb, classid, "mean", "sir");
			db.UpdateWord(Sqlitedb, classid, "read", "coin");
			db.UpdateWord(Sqlitedb, classid, "speed", "sure");
			db.UpdateWord(Sqlitedb, classid, "driving licence", "dark");
			db.UpdateWord(Sqlitedb, classid, "get married", "set");
			db.UpdateWord(Sqlitedb, classid, "get on", "voice");
			db.UpdateWord(Sqlitedb, classid, "litter basket", "soon");
		}
		if (classid == 5) {
			db.UpdateWord(Sqlitedb, classid, "over", "stalk");
			db.UpdateWord(Sqlitedb, classid, "spare", "firm");
			db.UpdateWord(Sqlitedb, classid, "pop singer", "sort");
			db.UpdateWord(Sqlitedb, classid, "ticket office", "risk");
			db.UpdateWord(Sqlitedb, classid, "upside", "fail");
			db.UpdateWord(Sqlitedb, classid, "Pilatus Porter", "snake");
			db.UpdateWord(Sqlitedb, classid, "Wayle", "note");
			db.UpdateWord(Sqlitedb, classid, "contents", "ride");
			db.UpdateWord(Sqlitedb, classid, "cotton", "lend");
			db.UpdateWord(Sqlitedb, classid, "hot(title)", "stone");
			db.UpdateWord(Sqlitedb, classid, "benz", "wave");
			db.UpdateWord(Sqlitedb, classid, "packing", "private");
			db.UpdateWord(Sqlitedb, classid, "flight attendant", "return");
			db.UpdateWord(Sqlitedb, classid, "ex- prefix.", "slip");
			db.UpdateWord(Sqlitedb, classid, "fantasy(title)", "shake");
		}
		if (classid == 6) {
			db.UpdateWord(Sqlitedb, classid, "human", "vivid");
			db.UpdateWord(Sqlitedb, classid, "aegean", "lull");
			db.UpdateWord(Sqlitedb, classid, "fiance", "dump");
			db.UpdateWord(Sqlitedb, classid, "st.bernard", "toss");
			db.UpdateWord(Sqlitedb, classid, "virgin", "fuse");
			db.UpdateWord(Sqlitedb, classid, "spear", "pocket");
			db.UpdateWord(Sqlitedb, classid, "ammeter", "fete");
			db.UpdateWord(Sqlitedb, classid, "pocket", "corner");
			db.UpdateWord(Sqlitedb, classid, "mete", "rust");
			db.UpdateWord(Sqlitedb, classid, "exhilaration", "prince");
			db.UpdateWord(Sqlitedb, classid, "south", "flood");
			db.UpdateWord(Sqlitedb, classid, "newlyweds", "fete");
			db.UpdateWord(Sqlitedb, classid, "foundations", "horror");
		}
		if (classid == 2) {
			db.UpdateWord(Sqlitedb, classid, "mishief", "extra");
		}
		if (classid == 7) {
			db.UpdateWord(Sqlitedb, classid, "coarse", "slip");
			db.UpdateWord(Sqlitedb, classid, "cliche", "senior");
			db.UpdateWord(Sqlitedb, classid, "espionage(title)", "clash");
			db.UpdateWord(Sqlitedb, classid, "commissary", "drum");
			db.UpdateWord(Sqlitedb, classid, "at&t", "vie");
			db.UpdateWord(Sqlitedb, classid, "block and tackle", "ray");
			db.UpdateWord(Sqlitedb, classid, "cutting bit", "canyon");
			db.UpdateWord(Sqlitedb, classid, "mew jersey", "oxygen");
			db.UpdateWord(Sqlitedb, classid, "secrecy (title)", "loom");
			db.UpdateWord(Sqlitedb, classid, "porpoise(title)", "like");
			db.UpdateWord(Sqlitedb, classid, "scaly", "drove");
			db.UpdateWord(Sqlitedb, classid, "paleontological", "termite");
			db.UpdateWord(Sqlitedb, classid, "st.petersbrug", "savage");
			db.UpdateWord(Sqlitedb, classid, "hover-train", "gifted");
			db.UpdateWord(Sqlitedb, classid, "leaning tower pisa", "tempo");
			db.UpdateWord(Sqlitedb, classid, "the alps", "fit");
		}
		// The second stage restores capitals: each asset line that holds uppercase letters is
		// looked up by its lowercase form and replaced with the asset spelling, so "Monday"
		// replaces "monday", while all-lowercase lines are skipped.
		List<String> words;
		String oldWord;
		int result;
		if (classid == 4) {
			words = T.getAssetStringArrayFile(context, "l1.txt");
			for (String word : words) {
				oldWord = word.toLowerCase();
				if (!oldWord.equals(word)) {
					result = db.UpdateWord(Sqlitedb, classid, oldWord, word);
					// Result 1 means only that no exception was thrown, not that a row changed, so
					// the "word" log does not prove a match.
					if (result == 1) {
						Log.v("word", "oldWord=" + oldWord + "newWord="
								+ word);
					} else {
						Log.v("error", "oldWord=" + oldWord + "newWord="
								+ word);
					}
				}
			}
		}
		if (classid == 5) {
			classid = 5;
			// Book 5 takes its spellings from l2.txt; books 6 and 7 below use l3.txt and l4.txt
			// the same way.
			words = T.getAssetStringArrayFile(context, "l2.txt");
			for (String word : words) {
				oldWord = word.toLowerCase();
				if (!oldWord.equals(word)) {
					result = db.UpdateWord(Sqlitedb, classid, oldWord, word);
					if (result == 1) {
						Log.v("word", "oldWord=" + oldWord + "newWord="
								+ word);
					} else {
						Log.v("error", "oldWord=" + oldWord + "newWord="
								+ word);
					}
				}
			}
			Log.v("word", "2the end ");
		}

		if (classid == 6) {
			classid = 6;
			words = T.getAssetStringArrayFile(context, "l3.txt");
			for (String word : words) {
				oldWord = word.toLowerCase();
				if (!oldWord.equals(word)) {
					result = db.UpdateWord(Sqlitedb, classid, oldWord, word);
					if (result == 1) {
						Log.v("word", "oldWord=" + oldWord + "newWord="
								+ word);
					} else {
						Log.v("error", "oldWord=" + oldWord + "newWord="
								+ word);
					}
				}
			}
			Log.v("word", "3the end ");
		}

		if (classid == 7) {
			classid = 7;
			words = T.getAssetStringArrayFile(context, "l4.txt");
			for (String word : words) {
				oldWord = word.toLowerCase();
				if (!oldWord.equals(word)) {
					result = db.UpdateWord(Sqlitedb, classid, oldWord, word);
					if (result == 1) {
						Log.v("word", "oldWord=" + oldWord + "newWord="
								+ word);
					} else {
						Log.v("error", "oldWord=" + oldWord + "newWord="
								+ word);
					}
				}
			}
		}
	}

	/**
	 * Opens the file named DB_NAME at version DB_VERSION; open creates one of these each time it
	 * builds a new connection.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		private Context context = null;

		DatabaseHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		/**
		 * Called by SQLiteOpenHelper when the stored version is below DB_VERSION; here it changes
		 * no schema and no rows.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.e("DatabaseHelper", "database on upgrade");
			isUpdate = true;
			isUpdate = false;
		}

		private void updateXGNDB(SQLiteDatabase Sqlitedb) {
			int classid = 4;
			List<String> words = T.getAssetStringArrayFile(context, "l1.txt");
			db.UpdateWord(Sqlitedb, classid, "sales reps", "sales rep");
			classid = 4;
			db.UpdateWord(Sqlitedb, classid, "sales reps", "sales rep");
			db.UpdateWord(Sqlitedb, classid, "in front of", "steak");
			db.UpdateWord(Sqlitedb, classid, "get up", "retire");
			db.UpdateWord(Sqlitedb, classid, "say", "hill");
			db.UpdateWord(Sqlitedb, classid, "how long", "latest");
			db.UpdateWord(Sqlitedb, classid, "get off", "plenty");
			db.UpdateWord(Sqlitedb, classid, "dining room", "walk");
			db.UpdateWord(Sqlitedb, classid, "mean", "sir");
			db.UpdateWord(Sqlitedb, classid, "read", "coin");
			db.UpdateWord(Sqlitedb, classid, "speed", "sure");
			db.UpdateWord(Sqlitedb, classid, "driving licence", "dark");
			db.UpdateWord(Sqlitedb, classid, "get married", "set");
			db.UpdateWord(Sqlitedb, classid, "get on", "voice");
			db.UpdateWord(Sqlitedb, classid, "litter basket", "soon");
			classid = 5;
			db.UpdateWord(Sqlitedb, classid, "over", "stalk");
			db.UpdateWord(Sqlitedb, classid, "spare", "firm");
			db.UpdateWord(Sqlitedb, classid, "pop singer", "sort");
			db.UpdateWord(Sqlitedb, classid, "ticket office", "risk");
			db.UpdateWord(Sqlitedb, classid, "upside", "fail");
			db.UpdateWord(Sqlitedb, classid, "Pilatus Porter", "snake");
			db.UpdateWord(Sqlitedb, classid, "Wayle", "note");
			db.UpdateWord(Sqlitedb, classid, "contents", "ride");
			db.UpdateWord(Sqlitedb, classid, "cotton", "lend");
			db.UpdateWord(Sqlitedb, classid, "hot(title)", "stone");
			db.UpdateWord(Sqlitedb, classid, "benz", "wave");
			db.UpdateWord(Sqlitedb, classid, "packing", "private");
			db.UpdateWord(Sqlitedb, classid, "flight attendant", "return");
			db.UpdateWord(Sqlitedb, classid, "ex- prefix.", "slip");
			db.UpdateWord(Sqlitedb, classid, "fantasy(title)", "shake");
			classid = 6;
			db.UpdateWord(Sqlitedb, classid, "human", "vivid");
			db.UpdateWord(Sqlitedb, classid, "aegean", "lull");
			db.UpdateWord(Sqlitedb, classid, "fiance", "dump");
			db.UpdateWord(Sqlitedb, classid, "st.bernard", "toss");
			db.UpdateWord(Sqlitedb, classid, "virgin", "fuse");
			db.UpdateWord(Sqlitedb, classid, "spear", "pocket");
			db.UpdateWord(Sqlitedb, classid, "ammeter", "fete");
			db.UpdateWord(Sqlitedb, classid, "pocket", "corner");
			db.UpdateWord(Sqlitedb, classid, "mete", "rust");
			db.UpdateWord(Sqlitedb, classid, "exhilaration", "prince");
			db.UpdateWord(Sqlitedb, classid, "south", "flood");
			db.UpdateWord(Sqlitedb, classid, "newlyweds", "fete");
			db.UpdateWord(Sqlitedb, classid, "foundations", "horror");
			classid = 2;
			db.UpdateWord(Sqlitedb, classid, "mishief", "extra");
			classid = 7;
			db.UpdateWord(Sqlitedb, classid, "coarse", "slip");
			db.UpdateWord(Sqlitedb, classid, "cliche", "senior");
			db.UpdateWord(Sqlitedb, classid, "espionage(title)", "clash");
			db.UpdateWord(Sqlitedb, classid, "commissary", "drum");
			db.UpdateWord(Sqlitedb, classid, "at&t", "vie");
			db.UpdateWord(Sqlitedb, classid, "block and tackle", "ray");
			db.UpdateWord(Sqlitedb, classid, "cutting bit", "canyon");
			db.UpdateWord(Sqlitedb, classid, "mew jersey", "oxygen");
			db.UpdateWord(Sqlitedb, classid, "secrecy (title)", "loom");
			db.UpdateWord(Sqlitedb, classid, "porpoise(title)", "like");
			db.UpdateWord(Sqlitedb, classid, "scaly", "drove");
			db.UpdateWord(Sqlitedb, classid, "paleontological", "termite");
			db.UpdateWord(Sqlitedb, classid, "st.petersbrug", "savage");
			db.UpdateWord(Sqlitedb, classid, "hover-train", "gifted");
			db.UpdateWord(Sqlitedb, classid, "leaning tower pisa", "tempo");
			db.UpdateWord(Sqlitedb, classid, "the alps", "fit");
			classid = 4;
			for(String word:words){
				String oldWord=word.toLowerCase();
				if(!oldWord.equals(word)){
					int result = db.UpdateWord(Sqlitedb, classid, oldWord, word);
					if(result==1){
						Log.v("word", "oldWord="+oldWord+"newWord="+word);
					}else{
						Log.v("error", "oldWord="+oldWord+"newWord="+word);
					}
				}
			}

			Log.v("word", "1the end ");
			classid =5;
			words = T.getAssetStringArrayFile(context, "l2.txt");
			for(String word:words){
				String oldWord=word.toLowerCase();
				if(!oldWord.equals(word)){
					int result = db.UpdateWord(Sqlitedb, classid, oldWord, word);
					if(result==1){
						Log.v("word", "oldWord="+oldWord+"newWord="+word);
					}else{
						Log.v("error", "oldWord="+oldWord+"newWord="+word);
					}
				}
			}
			Log.v("word", "2the end ");

			classid =6;
			words = T.getAssetStringArrayFile(context, "l3.txt");
			for(String word:words){
				String oldWord=word.toLowerCase();
				if(!oldWord.equals(word)){
					int result = db.UpdateWord(Sqlitedb, classid, oldWord, word);
					if(result==1){
						Log.v("word", "oldWord="+oldWord+"newWord="+word);
					}else{
						Log.v("error", "oldWord="+oldWord+"newWord="+word);
					}
				}
			}

			Log.v("word", "3the end ");

			classid =7;
			words = T.getAssetStringArrayFile(context, "l4.txt");
			for(String word:words){
				String oldWord=word.toLowerCase();
				if(!oldWord.equals(word)){
					int result = db.UpdateWord(Sqlitedb, classid, oldWord, word);
					if(result==1){
						Log.v("word", "oldWord="+oldWord+"newWord="+word);
					}else{
						Log.v("error", "oldWord="+oldWord+"newWord="+word);
					}
				}
			}

			Log.v("word", "4the end ");
		}
	}
}
