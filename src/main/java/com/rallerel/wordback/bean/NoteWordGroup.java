/*
 * Mutable holder. getList returns the live list, so callers add words to it directly and Size
 * reflects them at once.
 */
package com.rallerel.wordback.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of the word notebook: its label, the letter that files words under it, and its words.
 */
public class NoteWordGroup {
	private String mark;
	private char key;
	/**
	 * Created empty, so Size starts at 0 and getList never returns null.
	 */
	private List<NoteWordBean> list = new ArrayList<NoteWordBean>();

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public char getKey() {
		return key;
	}

	public void setKey(char key) {
		this.key = key;
	}

	public List<NoteWordBean> getList() {
		return list;
	}

	public int Size() {
		return list.size();
	}
}
