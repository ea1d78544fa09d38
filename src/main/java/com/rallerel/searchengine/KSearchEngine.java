/*
 * Keeps two sets of dictionaries and answers word lookups against them under one lock. mFindList
 * holds assets dictionaries in the order added and serves prefix word lists and single-explanation
 * lookups. mDicList maps a path to a file or zip dictionary and supplies further explanations.
 * Each lookup calls LoadDic to make one dictionary the base class's current one, then picks its
 * sub-dictionary with GetDictionary and setDicIdx before reading, all inside the lock so no other
 * locked call switches the dictionary midway.
 */
package com.rallerel.searchengine;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class KSearchEngine extends SearchEngine {
	private static String Tag = "KSearchEngine";
	/**
	 * Guards both collections and the base class's current dictionary; every method here that
	 * reads or changes them holds it.
	 */
	private Object syncLock = new Object();// 同步锁
	/**
	 * Keyed by path, so a second dictionary under the same path replaces the first. HashMap sets
	 * no iteration order, so getWordLine appends file and zip results in no fixed order.
	 */
	private Map<String, DicInfo> mDicList = new HashMap<String, DicInfo>();
	/**
	 * Scanned from index 0, and FindWordList and the single-explanation scan stop at the first
	 * dictionary that fits, so insertion order decides which dictionary answers. Duplicates are
	 * kept.
	 */
	private Vector<DicInfo> mFindList = new Vector<DicInfo>();

	public KSearchEngine(Context context)
	{
		super(context);
	};

	/**
	 * 将一个文件词典添加进搜索引擎管理类
	 * @param Info
	 * @return 1:成功
	 */
	public int AddFileDict(DicInfo Info) {
		// Keyed by getDicPath(); returns 1 in every case.
		synchronized (syncLock) {
			if (mDicList.containsKey(Info.getDicPath()) == true) {
				mDicList.remove(Info.getDicPath());
			}
			mDicList.put(Info.getDicPath(), Info);
		}
		return 1;
	}

	/**
	 * 将一个文件词典添加进搜索引擎管理类
	 * @param szFileName
	 * @return 1:成功
	 */
	public int AddFileDict(String szFileName) {
		synchronized (syncLock) {
			// Any dictionary already under szFileName, of whatever type, is replaced by a new
			// FileDicInfo.
			mDicList.put(szFileName, new FileDicInfo(szFileName));
		}
		return 1;
	}

	/**
	 *  从搜索引擎管理类中删除一个压缩文件词典
	 *  @param String szFileName
	 *  @return 1:成功
	 */
	public int DelZipDict(String szFileName) {
		synchronized (syncLock) {
			// Removes whatever is stored under this key, file or zip; an absent key changes
			// nothing and still returns 1.
			mDicList.remove(szFileName);
		}
		return 1;
	}

	/**
	 *  将一个压缩文件词典添加进搜索引擎管理类，成功返回DicInfo对象
	 * 
	 * @param String szFileName
	 *            压缩包词典路径名
	 */
	public DicInfo AddZipDict(String szFileName) {
		synchronized (syncLock) {
			if (mDicList.containsKey(szFileName) == true) {
				mDicList.remove(szFileName);
			}
			// Replaces any dictionary under the same path; the new object is handed back to the
			// caller.
			ZipDicInfo zipDic = new ZipDicInfo(szFileName);
			mDicList.put(szFileName, zipDic);
			return zipDic;
		}
	}

	/**
	 *  获得一个词典
	 * 
	 * @param szFileName 词典名
	 */
	public DicInfo getDict(String szFileName) {
		synchronized (syncLock) {
			return mDicList.get(szFileName);
		}
	}

	/**
	 *  向预搜索列表中添加一个assets词典
	 *  @param String szFileName
	 *  @return 1:成功
	 */
	public int AddAssetsDict(String szFileName) {
		synchronized (syncLock) {
			// Appended at the end, so dictionaries added earlier are tried first.
			AssetsDicInfo dict = new AssetsDicInfo(mContext, szFileName);
			mFindList.add(dict);
			return 1;
		}
	};

	/**
	 *  获得预搜索单词列表
	 *  @param strWord 输入的英文单词
	 *  @param count 预搜索的个数
	 */
	public ArrayList<String> FindWordList(String strWord, int count) {
		Log.v(Tag, "FindWordList start");
		ArrayList<String> list = new ArrayList<String>();
		String szWord = strWord.toLowerCase();
		int tmpDictIndex;
		int nLangFlag = GetLangFlag(szWord);
		int nIndex;
		DicInfo tempDic = null;
		synchronized (syncLock) {
			// 查找与输入语言相符的词典
			for (int j = 0; j < mFindList.size(); j++) {
				DicInfo temp = mFindList.get(j);
				// Only the first dictionary whose flag equals the input's and that reports
				// isInitEnable is used; no later one is tried, even if this one has no close
				// entry.
				if (temp.getLangFlag() == nLangFlag && temp.isInitEnable()) {
					LoadDic(temp);
					tempDic = temp;// 获得当前要加载的词典
					break;
				}
			}
			// With no fitting dictionary the list comes back empty.
			if (tempDic != null) {
				tmpDictIndex = GetDictionary(szWord);// 获得单词所在的分词典索引
				tempDic.setDicIdx(tmpDictIndex);
				// Lands on the exact entry or a neighbour. For "app" between "ant" and "apple" it
				// picks "apple", since that starts with the input.
				nIndex = GetMatchByStr(szWord);// 预匹配一个散开词典里的索引
				String key = GetEntryByIndex(nIndex);
				// The match is added before the loop, so a count of 0 or less still gives one
				// item. A count of 3 gives the match and the two entries after it, with NextWord
				// moving on through setNextDicIdx when a sub-dictionary runs out.
				list.add(key);
				for (int i = 1; i < count; i++)// 取得预搜索单词
				{
					list.add(NextWord());// 增加一个预搜索单词
				}
			}
		}
		Log.v(Tag, "FindWordList End  wordLine.size()=" + list.size());
		return list;
	}

	/**
	 * 取得单词的简单信息，取解释。 strInput不要求用户检察输入的合法性 结果WordLine会置空。
	 * 
	 * @param strInput
	 *            输入的单词
	 * @return 单词的信息，包括导入单词
	 */
	public WordLine getSimpleWordLine(String strInput) {
		// Each call fills a WordLine of its own, so a result stays as it was while other lookups
		// run.
		return this.getSimpleWordLine(strInput, new WordLine());
	}

	/**
	 * 取得单词的简单信息，取解释。 strInput不要求用户检察输入的合法性 结果WordLine会置空。
	 * 
	 * @param strInput
	 *            输入的单词
	 * @return 单词的信息，包括导入单词
	 */
	public WordLine getSimpleWordLine(int index, String strInput) {
		// Unlike the other lookups, the flag comes from strInput as given, not lowercased, and
		// only the dictionary at index is tried. A failed setDicIdx prints a message and leaves
		// the result empty.
		WordLine wordLine = new WordLine();
		DicInfo mDicInfo;
		int nLangFlag = GetLangFlag(strInput);
		wordLine.setInputStr(strInput);
		String strTmp;
		synchronized (syncLock) {
			// An index outside mFindList returns an empty WordLine.
			if ((mFindList.size() <= index) || (index < 0)) {
			} else {
				int nDicIdx;
				mDicInfo = mFindList.get(index);
				if (mDicInfo.getLangFlag() == nLangFlag
						&& mDicInfo.isInitEnable()) {
					LoadDic(mDicInfo);
					nDicIdx = GetDictionary(strInput);
					if (mDicInfo.setDicIdx(nDicIdx) < 0) {
						System.out.println("The dictionary is error!");
					} else {
						strTmp = GetExplainByIndex(strInput);
						if ((strTmp != null) && (strTmp.length() > 0)) {
							wordLine.add(mDicInfo, strTmp);
						}
					}
				}
			}
		}
		return wordLine;
	}

	/**
	 * 取得单词的简单信息，取解释。 strInput不要求用户检察输入的合法性 结果WordLine会置空。
	 * 
	 * @param strInput
	 *            输入的单词
	 * @return 单词的信息，包括导入单词
	 */
	public WordLine getSimpleWordLine(String strInput, WordLine wordLine) {
		DicInfo mDicInfo;
		int nLangFlag = GetLangFlag(strInput);
		String szWord = strInput.toLowerCase();
		String strTmp;
		wordLine.setInputStr(szWord);
		Log.d(Tag, "getSimpleWordLine start");
		synchronized (syncLock) {
			for (int j = 0; j < mFindList.size(); j++) {
				int nDicIdx;
				mDicInfo = mFindList.get(j);
				if (mDicInfo.getLangFlag() == nLangFlag
						&& mDicInfo.isInitEnable()) {
					LoadDic(mDicInfo);
					nDicIdx = GetDictionary(szWord);
					if (mDicInfo.setDicIdx(nDicIdx) < 0) {
						System.out.println("The dictionary is error!");
					} else {
						strTmp = GetExplainByIndex(szWord);
						if ((strTmp != null) && (strTmp.length() > 0)) {
							wordLine.add(mDicInfo, strTmp);
							// The first non-empty explanation ends the scan, so at most one entry
							// results. A dictionary whose setDicIdx fails is skipped and the scan
							// goes on.
							break;
						}
					}
				}
			}
		}

		return wordLine;
	}

	/**
	 * 取得单词的所有解释 strInput不要求用户检察输入的合法性
	 * 
	 * @param strInput
	 *            输入的单词
	 * @return 单词的信息，包括导入单词
	 */
	public WordLine getWordLine(String strInput) {
		int nLangFlag;
		DicInfo mDicInfo;
		String szWord = strInput.toLowerCase();
		nLangFlag = GetLangFlag(szWord);
		// The result starts with the first assets hit. Entries from mDicList are appended after
		// it.
		WordLine wordLine = this.getSimpleWordLine(szWord);
		Log.d(Tag, "getWordLine start");
		synchronized (syncLock) {
			Iterator<String> it = mDicList.keySet().iterator();
			String strTemp;
			while (it.hasNext()) {
				int nDicIdx;
				// Each file or zip dictionary with the input's flag and a non-empty explanation
				// adds one entry; unlike the assets scan, this one does not stop at a hit.
				mDicInfo = mDicList.get(it.next());
				if (mDicInfo.getLangFlag() == nLangFlag
						&& mDicInfo.isInitEnable()) {
					LoadDic(mDicInfo);
					nDicIdx = GetDictionary(szWord);
					if (mDicInfo.setDicIdx(nDicIdx) < 0) {
						System.out.println("The dictionary is error!");
					} else {
						strTemp = GetExplainByIndex(szWord);
						if ((strTemp != null) && (strTemp.length() > 0)) {
							wordLine.add(mDicInfo, strTemp);
						}
					}
				}
			}
		}
		Log.d(Tag, "getWordLine end wordLine.size()=" + wordLine.size());
		for (int i = 0; i < wordLine.size(); i++) {
			Log.v("temp", wordLine.ExplainAt(i));
		}
		return wordLine;
	}

	/**
	 * 取得单词的所有解释 strInput不要求用户检察输入的合法性
	 * 
	 * @param strInput
	 *            输入的单词
	 * @return 单词的信息，包括导入单词
	 */
	public WordLine getWordLine(int index, String strInput) {
		int nLangFlag;
		DicInfo mDicInfo;
		String szWord = strInput.toLowerCase();
		nLangFlag = GetLangFlag(szWord);
		// The first assets hit comes first; the dictionary at index then adds its own explanation,
		// if any.
		WordLine wordLine = this.getSimpleWordLine(szWord);
		Log.d(Tag, "getWordLine start");
		synchronized (syncLock) {
			int nDicIdx;
			if ((mFindList.size() <= index) || (index < 0)) {

			} else {
				String strTemp;
				mDicInfo = mFindList.get(index);
				if (mDicInfo.getLangFlag() == nLangFlag
						&& mDicInfo.isInitEnable()) {
					LoadDic(mDicInfo);
					nDicIdx = GetDictionary(szWord);
					if (mDicInfo.setDicIdx(nDicIdx) < 0) {
						System.out.println("The dictionary is error!");
						// Returns at once with the assets result, skipping the log lines below.
						return wordLine;
					} else {
						strTemp = GetExplainByIndex(szWord);
						if ((strTemp != null) && (strTemp.length() > 0)) {
							wordLine.add(mDicInfo, strTemp);
						}
					}
				}
			}
		}
		Log.d(Tag, "getWordLine end wordLine.size()=" + wordLine.size());
		for (int i = 0; i < wordLine.size(); i++) {
			Log.v("temp", wordLine.ExplainAt(i));
		}
		return wordLine;
	}

}
