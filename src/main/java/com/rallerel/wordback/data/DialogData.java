/*
 * Passive holder filled by its constructor. Every field is public and can be changed after
 * construction. tyte is not set there, so it stays 0 unless a caller assigns it.
 */
package com.rallerel.wordback.data;

import com.rallerel.wordback.struct.AbsEvent;

/**
 * What a KDialog shows: a title, a text and two buttons, each running its event.
 */
public class DialogData {

	public String title;
	public String content;
	public String leftText;
	public String rightText;
	public AbsEvent leftEvent;
	public AbsEvent rightEvent;
	/** 4: a question with a yes (left) and a no (right) button. */
	public int tyte;

	public DialogData(String title, String content, String leftText, String rightText,
			AbsEvent leftEvent, AbsEvent rightEvent) {
		this.title = title;
		this.content = content;
		this.leftText = leftText;
		this.rightText = rightText;
		this.leftEvent = leftEvent;
		this.rightEvent = rightEvent;
	}
}
