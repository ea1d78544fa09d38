/*
 * Plain holder with getters, setters and no checks. Numbers start at 0 and strings at null until
 * set, so filename stays null for a book whose filename is never given.
 */
package com.rallerel.wordback.bean;

/**
 * A word book offered by the book pickers: its class id, its word count, its name and, for books
 * loaded from assets/newwords, the file name.
 */
public class ChoiceBean {
	private int classid;
	private int count;
	private String name;
	private String filename;

	public int getClassid() {
		return classid;
	}

	public void setClassid(int classid) {
		this.classid = classid;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}
}
