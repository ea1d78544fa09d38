/*
 * Plain holder with no checks. right defaults to false, so a result that is never set counts as
 * wrong.
 */
package com.rallerel.wordback.bean;

/**
 * A tested word: its text, its book and whether it was answered right.
 */
public class TestResultWordBean {
	private String word;
	private int classid;
	private boolean right;

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public int getClassid() {
		return classid;
	}

	public void setClassid(int classid) {
		this.classid = classid;
	}

	public boolean isRight() {
		return right;
	}

	public void setRight(boolean right) {
		this.right = right;
	}
}
