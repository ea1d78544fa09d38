/*
 * Builds one multiple-choice item. The constructor opens the shared database, fetches three words
 * for the configured word library and the given word's text, appends the given word, and shuffles
 * the list so its position varies. isRight starts false and changes only through setRight.
 */
package com.rallerel.wordback.bean;

import com.rallerel.wordback.Main;
import com.rallerel.wordback.database.Database;
import com.rallerel.wordback.util.Config;

import java.util.ArrayList;
import java.util.Random;

public class TestWordBean {
	private WordBean Word;
	private ArrayList<WordBean> AnswerList;
	private Database db;
	private boolean isRight;

	public TestWordBean(WordBean word,Main main) {
		Word=word;
		db = Database.getInstence(main);
		db.open();
		AnswerList = db.getRandomTestWord(3, Config.getWordLibClass(main), word.getWord_text(),main);
		AnswerList.add(word);
		AnswerList = getRandomList(2, AnswerList);
	}
	/**
	 * Shuffles in place with randomNum+3 random swaps, five for 2; x may equal y, so a swap can
	 * leave the list unchanged. Returns the same list object.
	 */
	private ArrayList<WordBean> getRandomList(int randomNum,ArrayList<WordBean> list){
		Random random = new Random();
		for(int i =0;i<randomNum+3;i++){
			int x = random.nextInt(list.size());
			int y = random.nextInt(list.size());
			WordBean wb = list.get(x);
			list.set(x, list.get(y));
			list.set(y, wb);
		}
		return list;
	}
	public WordBean getWord() {
		return Word;
	}
	public void setWord(WordBean word) {
		Word = word;
	}
	public ArrayList<WordBean> getAnswerList() {
		return AnswerList;
	}
	public void setAnswerList(ArrayList<WordBean> answerList) {
		AnswerList = answerList;
	}
	public boolean isRight() {
		return isRight;
	}
	public void setRight(boolean isRight) {
		this.isRight = isRight;
	}

}
