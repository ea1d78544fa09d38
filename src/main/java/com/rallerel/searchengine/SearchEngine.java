/*
 * Searches the current dictionary, a DicInfo set by LoadDic and read by the search methods, so
 * LoadDic must come first. A lookup picks a sub-dictionary index with GetDictionary over the
 * sorted strList. It then searches that part's m_StrIdx entries, or its m_shIdx offsets into
 * m_chDic, for a word and its explanation. The position reached is kept in the dictionary's
 * m_nIndex, from which PrevWord and NextWord step, crossing sub-dictionaries at the ends. The
 * binary searches rely on their arrays being sorted in String.compareTo order.
 */
package com.rallerel.searchengine;

import android.content.Context;
import android.util.Log;

public class SearchEngine {
	protected Context mContext;
	/**
	 * Several codes share a value (EDictNoError and EDictExactMatch are 0, EDictCloseMatch and
	 * EDictForward 1, EDictBackward and EDictInvalidIndex -1), so a value alone does not say which
	 * was meant.
	 */
	public static final int EDictNoError = 0;
	public static final int EDictExactMatch = 0;
	public static final int EDictCloseMatch = 1;
	public static final int EDictForward = 1;
	public static final int EDictBackward = -1;
	public static final int EDictInvalidIndex = -1;
	public static final int EDictNotFound = -2;
	public static final int EDictBadDatabase = -3;
	public static final int EDictOutOfMemory = -4;
	public static final int EDictNotIndex = -5;
	public static final int EIdxFileNotFound = -6;
	/**
	 * Null until LoadDic runs; the search methods throw NullPointerException before then.
	 */
	private DicInfo mDicInfo;
	private final String TAG = "SearchEngine";
	public SearchEngine(Context context){
		mContext = context;
	};
	protected String m_strWord = null;
	protected void LoadDic(DicInfo Info) {
		mDicInfo = Info; 
	}
	protected String FindWord(String strWord) {
		Log.v(TAG,"FindWord:"+strWord);
		int tmpDictIndex = GetDictionary(strWord);
		// Loads the part GetDictionary chose before the offset search; the entry returned may be
		// the nearest rather than an exact match.
		mDicInfo.LoadDictData(tmpDictIndex);
		mDicInfo.m_nIndex = GetIndexByStr(strWord);
		return GetEntryByIndex(mDicInfo.m_nIndex);
	}
	public String PrevWord()
	{
		String strTmp;
		mDicInfo.m_nIndex --;
		strTmp = GetEntryByIndex(mDicInfo.m_nIndex);
		// Null means the step left the sub-dictionary. It then moves to the previous one, or loads
		// the last one when already at the first, and takes that part's last entry, its nNumList
		// count minus one.
		if (strTmp == null)
		{
			if (GetPrevDic(mDicInfo.getDicIdx()) == false)
			{
				mDicInfo.LoadDictData(mDicInfo.nNumList.length - 1);
			}
			mDicInfo.m_nIndex = mDicInfo.nNumList[mDicInfo.getDicIdx()] - 1;
			strTmp = GetEntryByIndex(mDicInfo.m_nIndex);
		}
		return strTmp;
	}
	public String NextWord()
	{
		String strTmp;
		mDicInfo.m_nIndex ++;
		strTmp = GetEntryByIndex(mDicInfo.m_nIndex);
		// Null means the end was passed. It then advances with setNextDicIdx, or goes back to
		// sub-dictionary 0 when that returns a negative value, and restarts at entry 0, so
		// repeated calls cycle.
		if (strTmp == null)
		{
			Log.d("temp", "mDicInfo.getDicIdx()="+mDicInfo.getDicIdx());
			if (mDicInfo.setNextDicIdx() < 0 )
			{
				mDicInfo.setDicIdx(0);
			}
			mDicInfo.m_nIndex = 0;
			strTmp = GetEntryByIndex(mDicInfo.m_nIndex);
		}
		return strTmp;
	}
	protected int GetDictionary(String str){
		return BinarySearch(mDicInfo.strList, str);
	}
	protected int GetIndexByStr(String aSearchStr)
	{
		if (mDicInfo.getEnable() == false)	
			return EDictBadDatabase;
		
		BinarySearch(mDicInfo.m_shIdx, aSearchStr, mDicInfo.m_chDic);
		mDicInfo.m_nIndex = m_nWordIdx;
		return m_nWordIdx;
	}
	protected int GetMatchByStr(String aSearchStr)
	{
		if (mDicInfo.getEnable() == false)	
			return EDictBadDatabase;
		mDicInfo.m_nIndex = BinaryStrSearch(mDicInfo.m_StrIdx, aSearchStr);
		return mDicInfo.m_nIndex;
	}
	protected String GetExplainByIndex(String aSearchStr){
		int nStart = 0;
		int nEnd = 0;
		int nWordIdx;
		String strTmp = null;
		if (mDicInfo.getEnable() == false)	
			return strTmp;
		
		// Exact match only; a miss sets m_nIndex to -1 and returns null. m_StrIdx and m_shIdx are
		// indexed alike, so a word's position selects its offset.
		nWordIdx = BinaryExactStrSearch(mDicInfo.m_StrIdx, aSearchStr);
		mDicInfo.m_nIndex = nWordIdx;	
		if (nWordIdx < 0 )
			return strTmp;
		
		if ((mDicInfo.m_shIdx != null) && (mDicInfo.m_chDic != null))
		{
			// Offsets are halved to give positions in m_chDic. The text ends at the next entry's
			// offset or, for the last entry, before the next '+' after nStart or at the array's
			// end; chars x, a, b, + from nStart give "xab".
			nStart = mDicInfo.m_shIdx[nWordIdx] / 2;
			nEnd = nStart;
			if (mDicInfo.m_shIdx.length > nWordIdx + 1)
			{
				nEnd = mDicInfo.m_shIdx[nWordIdx + 1] / 2;
			}
			else
			{
				for (int i = 1; nStart + i < mDicInfo.m_chDic.length;i++)
				{
					if(mDicInfo.m_chDic[nStart + i] == '+' )
						break;
					nEnd++;
				}
			}
			char[] chExp = new char[nEnd - nStart];
			for (int i = 0; i < nEnd - nStart; i++)
				chExp[i] = mDicInfo.m_chDic[nStart + i];
			strTmp = new String(chExp);
			chExp = null;
			return strTmp;
		}
		return strTmp;
	}

	protected String GetExplainByIndex(int aIndex)
	{
		int nStart = 0;
		int nEnd = 0;
		String strTmp = null;
		if ((mDicInfo.m_shIdx != null) && (mDicInfo.m_chDic != null))
		{
			// aIndex must lie within m_shIdx. The end is always found by scanning for '+' from
			// nStart + 1, as in the last-entry case above.
			nStart = mDicInfo.m_shIdx[aIndex] / 2;
			nEnd = nStart;
			for (int i = 0; nStart + 1 + i < mDicInfo.m_chDic.length; i++)
			{
				if(mDicInfo.m_chDic[nStart + 1 + i] == '+' )
					break;
				nEnd++;
			}
			char[] chExp = new char[nEnd - nStart];
			for (int i = 0; i < nEnd - nStart; i++)
				chExp[i] = mDicInfo.m_chDic[nStart + i];
			strTmp = new String(chExp);
			chExp = null;
			return strTmp;
		}
		else
		{
			return null;
		}
	};
	
	/**
	 * Both bounds stay candidates until they are adjacent, then strList[nEnd] is tested: "c" in a,
	 * b, c probes b, sets nStart to 1 and returns 2. A one-item list gives 0 or -1; an empty one
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private static int BinaryExactStrSearch(String[] strList, String strWord) {
		int nEnd;
		int nStart;
		int nCompare, nIndex = 0;
		nStart = 0;
		nEnd = strList.length-1;
		do {
			nIndex = (nStart + nEnd) / 2;
			nCompare = strWord.compareTo(strList[nIndex]);
			if (nCompare < 0) {
				nEnd = nIndex;
				if (nEnd == nStart)
				{
					return -1;
				}
			}
			else if (nCompare > 0) {
				nStart = nIndex;
				if (nStart == nEnd)
				{

					return -1;
				}
			}
			else
			{
				return nIndex;	
			}
		} while ( nIndex+1 != nEnd);
		
		if ( strWord.compareTo(strList[nIndex+1])==0 )
		{
			nIndex = nIndex + 1;
		}
		else 
		{
			nIndex = -1;
		}
		return nIndex;
	}

	/**
	 * Returns the exact match, else the entry just before the input, or the one after when one of
	 * the two is a prefix of the other. For example, "app" in ant, apple, banana falls between ant
	 * and apple and returns 1. Input before every entry gives 0, input after every entry the last
	 * index, and an empty list -1.
	 */
	private static int BinaryStrSearch(String[] strList, String strWord) {
		int nEnd;
		int nStart;
		int nCompare, nCompare2, nIndex = 0;
		int result;
		nStart = 0;
		nEnd = strList.length-1;
		while (nStart < nEnd)
		{
			nIndex = (nStart + nEnd) / 2;
			nCompare = strWord.compareTo(strList[nIndex]);
			nCompare2 = strWord.compareTo(strList[nIndex+1]);
			if (nCompare == 0)
				return nIndex;
			if ( nCompare>0 && nCompare2 <0)
			{
				// 下一个词条以输入为前缀（或输入以其为前缀）时取下一个词条
				if (strWord.length() > strList[nIndex+1].length()){
					result = strList[nIndex+1].compareTo(strWord.substring(0, strList[nIndex+1].length()));
				}
				else{
					result = strList[nIndex+1].substring(0,strWord.length()).compareTo(strWord);
				}
				if(result == 0){
					nIndex = nIndex+1;
				}
				return nIndex;
			}
			// Not before strList[nIndex+1] here, so the search goes on after nIndex.
			if (nCompare > 0)
				nStart = nIndex + 1;
			else
			{
				nEnd = nIndex;
				if (nEnd == 0)
					return nIndex;
			}
		}
		return strList.length - 1;
	}

	/**
	 * Returns the exact match or the last item below strWord, 0 when it precedes all, and the last
	 * index when it follows all. Lists of five or fewer are scanned linearly: "g" in a, f, m stops
	 * at m and returns 1, and an empty list gives 0.
	 */
	private static int BinarySearch(String[] strList, String strWord) {
		int nEnd;
		int nStart;
		int nCompare, nCompare2, nIndex = 0;
		nStart = 0;
		nEnd = strList.length-1;
		if (strList.length > 5) {
			while (nIndex != strList.length - 2)
			{
				nIndex = (nStart + nEnd) / 2;
				nCompare = strWord.compareTo(strList[nIndex]);
				nCompare2 = strWord.compareTo(strList[nIndex+1]);
				if ((nCompare == 0) || ((nCompare>0) && (nCompare2 <0)))
					return nIndex;
				if (nCompare > 0)
					nStart = nIndex;
				else
				{
					nEnd = nIndex;
					if (nEnd == 0)
						return nIndex;
				}
			}
			return strList.length - 1;
		} else {
			int i;
			for (i = 0; i < strList.length; i++) {
				nCompare = strWord.compareTo(strList[i]);
				if (nCompare == 0) {
					return i;
				} else if (nCompare < 0) {
					break;
				}
			}
			if (i > 0) {
				i--;
			}
			return i;
		}
	}
	

	private String GetNextEntry(int aIndex)
	{
		if (aIndex + 1 < mDicInfo.nNumList.length)
		{
			return GetEntryByIndex(aIndex + 1);
		}
		else
		{
			return null;
		}
	}

	private boolean GetNextDic(int aIndex)
	{
		if (aIndex + 1 < mDicInfo.strList.length)
		{
			mDicInfo.setDicIdx(mDicInfo.getDicIdx() + 1);
			m_nWordIdx = 0;
			m_strWord = null;
			return true;
		}
		else
		{
			return false;
		}
	}
	
	private String GetPrevEntry(int aIndex)
	{
		if (aIndex - 1 >= 0)
		{
			return GetEntryByIndex(aIndex - 1);
		}
		else
		{
			return null;
		}
	}

	private boolean GetPrevDic(int aIndex)
	{
		if (aIndex - 1 >= 0)
		{
			mDicInfo.setDicIdx(mDicInfo.getDicIdx() - 1);
			// Sets the offset-search position to the last entry of the new sub-dictionary, from
			// its nNumList count.
			m_nWordIdx = mDicInfo.nNumList[mDicInfo.getDicIdx()] - 1;
			m_strWord = null;
			return true;
		}
		else
		{
			return false;
		}

	}

	/**
	 * Null marks both a disabled dictionary and a position outside m_StrIdx; PrevWord and NextWord
	 * read it as the edge of a sub-dictionary.
	 */
	protected String GetEntryByIndex(int aIndex)
	{ 
		if (mDicInfo.getEnable() != true)	
			return null;
		if (aIndex >= 0 && mDicInfo.m_StrIdx.length > aIndex)
		{
			return mDicInfo.m_StrIdx[aIndex];
		}
		else
		{
			return null;
		}
	}

	/**
	 * Each entry starts at chList[shList[n] / 2], and its word is the text after that first
	 * character up to the next '\n'. The range halves until a match or adjacent bounds, when both
	 * ends are tested. m_nWordIdx then holds the matched index, or nEnd if neither matched.
	 */
	private boolean BinarySearch(Integer[] shList, String strSearchWord, char[] chList) {
		int nWordStart, nWordEnd;
		String strWord;
		int nStart, nEnd;// 指定块的范围
		int nIndex, nCount;
		int i;
		boolean bFound;
		nStart = 0;
		nEnd = shList.length-1;
		nCount = 0;
		bFound = false;
		if (strSearchWord.length() == 0)
			nIndex = 0;
		do 
		{
			nWordStart = nIndex = (nStart + nEnd) / 2;
			nWordEnd = nIndex;
			for (i = 0; chList[shList[nIndex] / 2 + i] != '\n'; i++)
				nWordEnd++;
			strWord = new String (chList,shList[nWordStart] / 2 + 1, nWordEnd - nWordStart-1);
			if (strSearchWord.compareTo(strWord) == 0)
			{
				bFound = true;
				m_strWord = strWord;
			}
			if (bFound == true)
				break;

			if (strSearchWord.compareTo(strWord) < 0){
				nEnd = nIndex;
			}
			else if (strSearchWord.compareTo(strWord) > 0){
				nStart = nIndex;
			}
			if (nEnd - nStart == 1) {
				nWordStart = nIndex = nStart;
				nWordEnd = nIndex;
				for (i = 0; chList[shList[nIndex]
						/ 2 + i] != '\n'; i++)
					nWordEnd++;
				strWord = new String (chList,shList[nWordStart]
						/ 2 + 1, nWordEnd - nWordStart-1);
				if (strSearchWord.compareTo(strWord) == 0)
				{
					bFound = true;
					m_strWord = strWord;
					break;
				}
				nWordStart = nIndex = nEnd;
				nWordEnd = nIndex;
				for (i = 0; chList[shList[nIndex]
						/2 + i] != '\n'; i++)
					nWordEnd++;
				strWord = new String (chList,shList[nWordStart]
						/ 2 + 1, nWordEnd - nWordStart-1);
				if (strSearchWord.compareTo(strWord) == 0)
				{
					bFound = true;
					m_strWord = strWord;
					break;
				}
				break;
			}
			nCount++;
		} while (bFound == false);
		m_nWordIdx = nIndex;
		return bFound;
	}

	private int m_nWordIdx = 0;

	private int getWordIndex() {
		return m_nWordIdx;
	}
	
	/*取得语言类型：0 英文字母或数字，1 汉字，-1 其他，-2 空串*/
	public int GetLangFlag(String str) {
		// Only the first UTF-16 unit is tested, so a character above U+FFFF, which starts with a
		// high surrogate (D800 to DBFF), yields -1.
		if (str == null || str.length() == 0)
			return -2;

		// ASCII letters of either case and digits all give 0, so "Apple" and "42" share a flag.
		if (str.charAt(0) <= 'z' && str.charAt(0) >= 'a') {
			return 0;
		}

		if (str.charAt(0) <= 'Z' && str.charAt(0) >= 'A') {
			return 0;
		}

		if (str.charAt(0) <= '9' && str.charAt(0) >= '0') {
			return 0;
		}

		/*unicode编码汉字区间说明
		 * 04E00 - 09FFF :CJK Unified Ideographs URO  CJK统一汉字
		 * 03400 - 04DBF :CJK Unified Ideographs Et1d CJK统一汉字扩方子A区
		 * 20000 - 2A6DF :CJK Unified Ideographs Et2d CJK统一汉字扩方子B区
		 * 	   0F900-0FAD9:中日韩兼容表意文字
		 *     02F800-02FA1F:中日韩兼容表意文字补充
		 * 		 */
		if (str.charAt(0) >= 0x3400 && str.charAt(0) <= 0x4DB5) {
			// Ideographs count only in the ranges tested here: 0x3400 to 0x4DB5, 0x4E00 to 0x9FBB,
			// and three compatibility ranges from 0xF900 to 0xFAD9. Any other character, such as
			// 'é', gives -1.
			return 1;
		}else if (str.charAt(0) >= 0x4e00 && str.charAt(0) <= 0x9fa5 ) {
			return 1;
		}else if (str.charAt(0) >= 0x9fa6 && str.charAt(0) <= 0x9fbb) {
			return 1;
		}else if (str.charAt(0) >= 0xf900 && str.charAt(0) <= 0xfa2d  ) {
			return 1;
		}else if (str.charAt(0) >= 0xfa30 && str.charAt(0) <= 0xfa6a  ) {
			return 1;
		}else if (str.charAt(0) >= 0xfa70 && str.charAt(0) <= 0xfad9  ) {
			return 1;
		}else {
			return -1;
		}
	}

}
