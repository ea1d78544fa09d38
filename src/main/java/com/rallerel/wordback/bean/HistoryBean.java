/*
 * Read-only holder with no setters. As shown, word and time keep their defaults of null and 0.
 */
package com.rallerel.wordback.bean;

/**
 * A looked-up word and when it was looked up.
 */
public class HistoryBean {
	private String word;
	private long time;

	public String getWord() {
		return word;
	}

	public long getTime() {
		return time;
	}
}
