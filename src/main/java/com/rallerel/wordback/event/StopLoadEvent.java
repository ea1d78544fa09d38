/*
 * Event that only calls stopLoad on the Main it was given, when SysEng runs it.
 */
package com.rallerel.wordback.event;

import com.rallerel.wordback.Main;
import com.rallerel.wordback.struct.AbsEvent;

public class StopLoadEvent extends AbsEvent {

	private Main main;

	public StopLoadEvent(Main main) {
		this.main = main;
	}

	@Override
	public void ok() {
		main.stopLoad();
	}
}
