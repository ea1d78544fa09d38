/*
 * Clears the SysEng state, then removes every pending message and callback of the static handler
 * and nulls it. The null check makes a second run leave the handler alone.
 */
package com.rallerel.wordback.event;

import com.rallerel.wordback.Main;
import com.rallerel.wordback.struct.AbsEvent;
import com.rallerel.wordback.syseng.SysEng;

/**
 * Main is going: its pages, the events not yet run and the handler bound to it go too, so that
 * the next Main starts clean.
 */
public class FinishEvent extends AbsEvent {

	@Override
	public void ok() {
		SysEng.getInstance().clear();
		if (Main.handler != null) {
			Main.handler.removeCallbacksAndMessages(null);
			Main.handler = null;
		}
	}
}
