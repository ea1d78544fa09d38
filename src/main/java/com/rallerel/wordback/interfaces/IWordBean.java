/*
 * Gives read access to a word's id, text and meaning, a setter for the meaning, and getWordLine.
 */
package com.rallerel.wordback.interfaces;

public interface IWordBean {

	int getId();

	String getWord_text();

	String getWord_mean();

	void setWord_mean(String word_mean);

	String getWordLine();
}
