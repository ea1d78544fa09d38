/*
 * Gives Res the activity before calling Init on the Res singleton, so Init runs with this Main in
 * place.
 */
package com.rallerel.wordback.event;

import com.rallerel.wordback.Main;
import com.rallerel.wordback.struct.AbsEvent;
import com.rallerel.wordback.util.Res;

/**
 * Runs on every start of Main: hands it to Res and builds the dictionary and voice engines.
 */
public class InitEvent extends AbsEvent {

	private Main main;

	public InitEvent(Main main) {
		this.main = main;
	}

	@Override
	public void ok() {
		Res.setActivity(main);
		Res.getInstance().Init();
	}
}
