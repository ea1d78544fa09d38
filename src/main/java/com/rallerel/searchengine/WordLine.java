/*
 * Collects the explanations found for one word, each paired with the dictionary it came from. add
 * appends to m_dictList and m_expList together, so index i in both belongs to one pair, and
 * setInputStr clears the object for a new word.
 */
package com.rallerel.searchengine;

import java.util.Vector;

public class WordLine {
	public boolean m_hasVoice = false;//是否有声音文件
	private Vector<DicInfo> m_dictList = new Vector<DicInfo>();	//解释所在的词典
	private Vector<String> m_expList = new Vector<String>(2);	//解释列表
	public Vector<String> m_exampleList = new Vector<String>(10);
	public Vector<String> m_synList = new Vector<String>(30);
	public Vector<String> m_antList = new Vector<String>(30);
	public Vector<String> m_typeList = new Vector<String>(10);
	public Vector<String> m_explainList = new Vector<String>(10);
	public String m_word;
	public String m_phonetic;
	public void setInputStr(String str){
		m_word = str;
		// Clears all seven lists, including those add never fills, and sets the phonetic to an
		// empty string; m_hasVoice keeps its value.
		m_dictList.removeAllElements();
		m_expList.removeAllElements();
		m_exampleList.removeAllElements();
		m_synList.removeAllElements();
		m_antList.removeAllElements();
		m_explainList.removeAllElements();
		m_typeList.removeAllElements();
		m_phonetic = "";
	}
	public String getInputStr()
	{
		return m_word;
	}
	public String ExplainAt(int i){
		return m_expList.elementAt(i);
	}
	
	public DicInfo DictAt(int i){
		return m_dictList.elementAt(i);
	}
	/**
	 * Counts pairs; ExplainAt and DictAt take 0 to size() - 1, beyond which Vector.elementAt
	 * throws.
	 */
	public int size(){
		return m_dictList.size();
	}
	
	public int add(DicInfo Dic,String str){
		m_dictList.addElement(Dic);
		m_expList.addElement(str);
		return m_expList.size();
	}
	
	public void setVoice(boolean enable) {
		m_hasVoice = enable;
	}
	
	public boolean hasVoice() {
		return m_hasVoice;
	}
}
