/*
 * Works on the shared page stack in SysEng and on the mainflip frame, where only the top page is
 * attached as a view.
 */
package com.rallerel.wordback.event;

import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.rallerel.wordback.Main;
import com.rallerel.wordback.R;
import com.rallerel.wordback.struct.AbsEvent;
import com.rallerel.wordback.struct.AbsPage;
import com.rallerel.wordback.syseng.SysEng;

import java.util.Stack;

/**
 * Pops the current page (onExit) and shows the one below it again (onReload).
 */
public class BackPageEvent extends AbsEvent {

	protected Main main;

	public BackPageEvent(Main main) {
		this.main = main;
	}

	@Override
	public void ok() {
		Stack<AbsPage> pages = SysEng.getInstance().pages;
		// An empty stack is ignored.
		if (!pages.isEmpty()) {
			back(pages.pop(), pages);
		}
	}

	/**
	 * Takes the popped page off the screen and shows the new top of the stack.
	 */
	protected void back(AbsPage top, Stack<AbsPage> pages) {
		ViewGroup frame = (ViewGroup) main.findViewById(R.id.mainflip);
		top.startAnimation(AnimationUtils.loadAnimation(main, R.anim.right_out));
		frame.removeView(top);
		// onExit runs after the view has been removed from the frame.
		top.onExit();
		// With nothing left below, no page is shown and currentPage is left unchanged.
		if (pages.isEmpty()) {
			return;
		}
		// peek, not pop: the page shown again stays on the stack as the new top.
		AbsPage page = pages.peek();
		main.currentPage = page;
		frame.addView(page);
		page.startAnimation(AnimationUtils.loadAnimation(main, R.anim.right_in));
		// onReload rather than onLoad, because this page was loaded when it was first pushed.
		page.onReload();
	}
}
