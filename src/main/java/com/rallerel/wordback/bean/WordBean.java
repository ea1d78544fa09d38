/*
 * Plain data holder for one word: id, class id, text, meaning and line, each with a getter and
 * setter. The IWordBean overrides return these fields directly, so a WordBean can be used wherever
 * that interface is expected.
 */
package com.rallerel.wordback.bean;

import com.rallerel.wordback.interfaces.IWordBean;

public class WordBean implements IWordBean{
	private int id;
	private String wordline;
	private int classid;
	private String word_text;
	private String word_mean;
	@Override
	public int getId() {
		return id;
	}
	public int getClassid(){
		return this.classid;
	}
	public void setClassid(int classid){
		this.classid = classid;
	}
	@Override
	public String getWord_mean() {
		return word_mean;
	}
	@Override
	public void setWord_mean(String word_mean){
		this.word_mean = word_mean;
	}
	public void setId(int id) {
		this.id = id;
	}
	@Override
	public String getWord_text() {
		return word_text;
	}
	public void setWord_text(String word_text) {
		this.word_text = word_text;
	}
	@Override
	public String getWordLine() {
		return this.wordline;
	}
	public void setWordline(String str){
		this.wordline = str;
	}
	
}
