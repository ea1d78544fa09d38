/*
 * An action for SysEng, whose ok method runs later on the UI thread.
 */
package com.rallerel.wordback.struct;

public abstract class AbsEvent {

	public abstract void ok();
}
