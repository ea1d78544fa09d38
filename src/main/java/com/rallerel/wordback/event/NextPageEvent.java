/*
 * Swaps the frame's single child from the current top page to the new page. Both are animated only
 * when anim is Const.SHOW_ANIM.
 */
package com.rallerel.wordback.event;

import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.rallerel.wordback.Main;
import com.rallerel.wordback.R;
import com.rallerel.wordback.struct.AbsEvent;
import com.rallerel.wordback.struct.AbsPage;
import com.rallerel.wordback.syseng.SysEng;
import com.rallerel.wordback.util.Const;

/**
 * Pushes a page: it becomes Main's current page, gets its object and is loaded. The page below
 * stays on the stack.
 */
public class NextPageEvent extends AbsEvent {

	private Main main;
	private AbsPage page;
	private int anim;
	private Object object;

	public NextPageEvent(Main main, AbsPage page, int anim, Object object) {
		this.main = main;
		this.page = page;
		this.anim = anim;
		this.object = object;
	}

	@Override
	public void ok() {
		ViewGroup frame = (ViewGroup) main.findViewById(R.id.mainflip);
		// Read before the push, because afterwards peek would return the new page.
		AbsPage below = SysEng.getInstance().pages.isEmpty() ? null : SysEng.getInstance().pages.peek();
		// The object is set before onLoad, so the page can read it while loading.
		page.setObject(object);
		SysEng.getInstance().pages.push(page);
		main.currentPage = page;
		if (below != null) {
			if (anim == Const.SHOW_ANIM) {
				below.startAnimation(AnimationUtils.loadAnimation(main, R.anim.left_out));
			}
			// Only the top page stays attached to the frame. The one below is detached but kept on
			// the stack for BackPageEvent.
			frame.removeView(below);
		}
		frame.addView(page);
		if (anim == Const.SHOW_ANIM) {
			page.startAnimation(AnimationUtils.loadAnimation(main, R.anim.left_in));
		}
		// onLoad comes last, after the page is attached and made current.
		page.onLoad();
	}
}
