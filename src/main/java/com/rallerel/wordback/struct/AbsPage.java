/*
 * The base of every page: it holds Main, the object the page was opened with, and the lifecycle
 * hooks that SysEng's page events call.
 */
package com.rallerel.wordback.struct;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.rallerel.wordback.Main;

/**
 * A page of Main: a view container shown inside Main's page frame. NextPageEvent hands it its
 * object and calls onLoad when it is pushed; BackPageEvent calls onExit when it leaves the stack and
 * onReload on the page that becomes the top again.
 */
public abstract class AbsPage extends FrameLayout {

	/**
	 * Protected, so that subclasses can reach Main's shared state, such as its text-to-speech
	 * engine.
	 */
	protected Main main;
	/**
	 * Whatever the opener passed; null until setObject is called.
	 */
	private Object object;

	public AbsPage(Main main) {
		super(main);
		this.main = main;
	}

	/**
	 * Inflates the layout into this page at once, so findViewById works right after.
	 */
	public void addView(int layoutId) {
		// Passing attachToRoot as true adds the inflated views as children of this page.
		LayoutInflater.from(main).inflate(layoutId, this, true);
	}

	/**
	 * The same as addView: pages inflate their own copy of a layout either way.
	 */
	public void addNoCatchView(int layoutId) {
		addView(layoutId);
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public abstract void onLoad();

	public abstract void onReload();

	public abstract void onExit();

	public abstract boolean onBackKey();

	/**
	 * Does nothing unless a page overrides it.
	 */
	public void onLoadingCancel() {
	}
}
