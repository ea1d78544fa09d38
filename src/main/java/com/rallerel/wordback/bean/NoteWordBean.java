/*
 * Holds one noted word with its id, symbol, text, meaning, line, timestamp and two flags, and
 * exposes it through IWordBean. The interface methods map onto the plain fields: getId parses the
 * string id, getWord_text returns word and getWord_mean returns mean. getStringDate formats the
 * stored time shifted by a count of days.
 */
package com.rallerel.wordback.bean;

import android.text.format.DateFormat;

import com.rallerel.wordback.interfaces.IWordBean;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class NoteWordBean implements Serializable,IWordBean {

	private static final long serialVersionUID = 1L;
	private String wordId;
	private String symbol;
	private String word;
	private String mean;
	private String wordLine;
	/**
	 * Milliseconds since the epoch, as passed to new Date in getStringDate.
	 */
	private long time;
	private boolean isRemember= false;
	private boolean isMuti= false;
	public void setWordLine(String line) {
		this.wordLine = line;
	}
	public boolean isMuti() {
		return this.isMuti;
	}
	public void setMuti(boolean isMuti) {
		this.isMuti = isMuti;
	}
	public String getWordId() {
		return wordId;
	}
	public boolean isRemember() {
		return isRemember;
	}
	public void setRemember(boolean isRemember) {
		this.isRemember = isRemember;
	}

	public void setWordId(String wordId) {
		this.wordId = wordId;
	}
	public String getSymbol() {
		return symbol;
	}
	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getWord() {
		return word;
	}
	public void setWord(String word) {
		this.word = word;
	}
	public String getMean() {
		return mean;
	}
	public void setMean(String mean) {
		this.mean = mean;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * Adds day calendar days to time and formats the result as yyyy-MM-dd in the default time
	 * zone; day 0 gives time's own date, -1 the day before.
	 */
	public String getStringDate(int day){
		Calendar cal =Calendar.getInstance();  
		cal.setTime(new Date(time));
		cal.add(Calendar.DATE, day);
		DateFormat.format("yyyy-MM-dd",cal);
		return DateFormat.format("yyyy-MM-dd",cal).toString();
	}
	@Override
	public int getId() {
		// Parses wordId as a decimal int, so a null or non-numeric id throws
		// NumberFormatException.
		return Integer.valueOf(getWordId());
	}
	@Override
	public String getWord_text() {
		return getWord();
	}
	@Override
	public String getWord_mean() {
		return mean;
	}
	@Override
	public void setWord_mean(String word_mean) {
	}
	@Override
	public String getWordLine() {
		return wordLine;
	}
}
