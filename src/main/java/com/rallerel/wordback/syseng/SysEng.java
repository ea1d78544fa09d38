/*
 * Defers AbsEvents to the main thread through one Handler and holds the shared page stack. Pages
 * post events with runEvent; clear resets both the queue and the stack.
 */
package com.rallerel.wordback.syseng;

import android.os.Handler;
import android.os.Looper;

import com.rallerel.wordback.struct.AbsEvent;
import com.rallerel.wordback.struct.AbsPage;

import java.util.Stack;

/**
 * Runs events on the UI thread after the current one has finished, and keeps Main's page stack.
 */
public class SysEng {

	private static SysEng instance = null;
	private final Handler handler = new Handler(Looper.getMainLooper());
	public final Stack<AbsPage> pages = new Stack<AbsPage>();

	private SysEng() {
	}

	/**
	 * Synchronized, so that two threads can't each create an instance.
	 */
	public static synchronized SysEng getInstance() {
		if (instance == null) {
			instance = new SysEng();
		}
		return instance;
	}

	public void runEvent(AbsEvent event) {
		// Even a zero delay queues the event behind the message that is running now.
		runDelayEvent(event, 0);
	}

	public void runDelayEvent(final AbsEvent event, long delayMillis) {
		handler.postDelayed(new Runnable() {
			public void run() {
				event.ok();
			}
		}, delayMillis);
	}

	/**
	 * Drops the pages and the events not yet run, so that a new Main starts clean.
	 */
	public void clear() {
		// A null token removes every pending callback and message of this handler.
		handler.removeCallbacksAndMessages(null);
		pages.clear();
	}
}
