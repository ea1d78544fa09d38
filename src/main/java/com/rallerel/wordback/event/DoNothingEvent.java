/*
 * Event whose ok has no effect, usable wherever an AbsEvent is required but no action is.
 */
package com.rallerel.wordback.event;

import com.rallerel.wordback.struct.AbsEvent;

public class DoNothingEvent extends AbsEvent {

	@Override
	public void ok() {
	}
}
