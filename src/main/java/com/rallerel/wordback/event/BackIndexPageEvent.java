/*
 * Searches the shared page stack from the top down and unwinds to the first IndexPage it finds.
 */
package com.rallerel.wordback.event;

import com.rallerel.wordback.Main;
import com.rallerel.wordback.page.IndexPage;
import com.rallerel.wordback.struct.AbsPage;
import com.rallerel.wordback.syseng.SysEng;
import com.rallerel.wordback.util.Const;

import java.util.Stack;

/**
 * Pops every page above the nearest IndexPage and shows it again. With no IndexPage on the stack, a
 * new one is pushed.
 */
public class BackIndexPageEvent extends BackPageEvent {

	public BackIndexPageEvent(Main main) {
		super(main);
	}

	@Override
	public void ok() {
		Stack<AbsPage> pages = SysEng.getInstance().pages;
		int index = pages.size() - 1;
		while (index >= 0 && !(pages.get(index) instanceof IndexPage)) {
			index--;
		}
		if (index < 0) {
			new NextPageEvent(main, new IndexPage(main), Const.SHOW_ANIM, null).ok();
			return;
		}
		// The IndexPage is already on top, so there is nothing to pop or animate.
		if (index == pages.size() - 1) {
			return;
		}
		// Only the top page is on screen, so only it goes through back and its animation. The
		// pages between are popped and get onExit alone.
		AbsPage top = pages.pop();
		while (pages.size() - 1 > index) {
			pages.pop().onExit();
		}
		back(top, pages);
	}
}
