/*
 * Acts as the process-wide crash handler. init registers the one shared instance as the default
 * uncaught-exception handler. Each uncaught throwable is then logged with its thread name, its
 * stack trace is written to backword.log, and the process exits.
 */
package com.rallerel.wordback;

import android.content.Context;

import com.rallerel.wordback.util.Log;
import com.rallerel.wordback.util.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class CatchHandler implements Thread.UncaughtExceptionHandler {
	private Context mContext;
	private static CatchHandler mCatchHandler = new CatchHandler();

	private CatchHandler() {

	}
	public static CatchHandler getInstance() {
		return mCatchHandler;
	}
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("appdebug", "thread is " + thread.getName());
		ex.printStackTrace();
		Writer sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		ex.printStackTrace(pw);
		Utils.writelog(sw.toString(), "backword.log");
		// Exit status 0 is used even though the process ends on an uncaught error.
		System.exit(0);
	}

	public void init(Context context) {
		mContext = context;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

}
