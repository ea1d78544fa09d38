/*
 * Base for a dictionary stored as files under one path prefix. Subclasses supply Init and
 * LoadDictData, while this class holds the loaded arrays, the header fields and two enable flags.
 * Init is expected to fill strList, nNumList and the header via DicInfoInit. setDicIdx then picks
 * a section number and calls LoadDictData, which fills m_shIdx, m_chDic and m_StrIdx from the
 * files named by getIdxPath, getDicExplainPath and getLixPath. The GZip helpers inflate a whole
 * stream into memory before decoding it.
 */
package com.rallerel.searchengine;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

public abstract class DicInfo {

	public static final int LANG_EC = 0;
	public static final int LANG_CE = 1;
	public static final int LANG_EE = 2;
	public static final int LANG_CC = 3;
	
	public static final int LANG_ENGLISH = 0;
	public static final int LANG_CHINESE = 1;
	
	// engine process
	public static final int	EDictForward		=  1;
	public static final int	EDictBackward		= -1;
	
	// engine status
	public static final int	EDictNoError		=  0;
	public static final int	EDictInvalidIndex	= -1;
	// the word find by input is totally the sample with the word in dictionary
	public static final int EDictExactMatch		=  0;
	// the word find by input is similar with the word in dictionary
	public static final int EDictCloseMatch		=  1;
	// all words are over 
	public static final int EDictNotFound		= -2;
	// fail to process the file
	public static final int EDictBadDatabase	= -3;
	public static final int EDictOutOfMemory	= -4;
	
	public static final int EDictNotIndex		= -5;
	public static final int EIdxFileNotFound   = -6;
	
	protected int mLangFlag = 0;
	/**
	 * Set from the fifth header field.
	 */
	protected int mParamType = 0;//多个索引参数

	public String[]		strList		= null;
	public int[]		nNumList	= null;
	
	private String mNumListName 	= "count.idx";
	private String mStrListName 	= "index.lix";
	private String mDicInfoName 	= "info.txt";
	private String mDicPath		= null;
	/**
	 * Starts at -1, so the first setNextDicIdx selects section 0.
	 */
	private int    	 m_nDicIdx		= -1;
	
	public String[] m_StrIdx 		= null;
	public Integer[] m_shIdx 	= null;
	public char[] m_chDic 		= null;
	
	private boolean	 m_bInitEnable = false;
	private boolean m_bContentEnable;
	private int m_DictStatus = 0;
	
	private String mDicName = "";
	private String verName = "";
	private int verCode;
	
	protected int m_nIndex ;
	
	public int getDictStatus() {
		return m_DictStatus;
	}

	public void setDictStatus(int m_DictStatus) {
		this.m_DictStatus = m_DictStatus;
	}

	public DicInfo(String dicpath)
	{
		this.mDicPath = dicpath;
	}
	
	protected void DicInfoInit(String dictinfo)
	{
		if(dictinfo != null && dictinfo.length()>0)
		{
			// The header fields are split on '|' in this order: name, version name, version code,
			// language flag, parameter type. For example "Name|1.0|3|0|1" gives verCode 3,
			// mLangFlag 0 and mParamType 1. Fewer than five fields, or a non-numeric number field,
			// throws to the caller. A null or empty string keeps the defaults.
			String[] temparr = dictinfo.split("\\|");
			this.mDicName = temparr[0];
			this.verName = temparr[1];
			this.verCode = Integer.valueOf(temparr[2]);
			this.mLangFlag = Integer.valueOf(temparr[3]);
			this.mParamType = Integer.valueOf(temparr[4]);
		}
	}
	public boolean isInitEnable() {
		return m_bInitEnable;
	}

	public void setInitEnable(boolean mInitEnable) {
		this.m_bInitEnable = mInitEnable;
	}
	public boolean getEnable()
	{
		// True only while both the init flag and the content flag are set; the subclasses' Init
		// and LoadDictData maintain those flags.
		return m_bContentEnable && m_bInitEnable;
	}
	public void setContentEnable(boolean m_bOpened) {
		this.m_bContentEnable = m_bOpened;
	}
	public abstract int Init();
	public String getVerName()
	{
		return verName == null? "":verName;
	}
	public int getVerCode()
	{
		return this.verCode;
	}
	public String getDicName()
	{
		return this.mDicName;
	}
	public String getNumListName()
	{
		// The prefix is joined without a separator, so it must end with one: "dict/" gives
		// "dict/count.idx".
		return mDicPath + mNumListName;
	}
	
	public String getStrListName()
	{
		return mDicPath + mStrListName;
	}
	public String getDicInfoName()
	{
		return mDicPath + mDicInfoName;
	}
	public int getLangFlag()
	{
		return this.mLangFlag;
	}
	public String getDicPath()
	{
		return mDicPath;
	}
	public int getDicIdx()
	{
		return m_nDicIdx;
	}
	
	public int setNextDicIdx()
	{		
		return setDicIdx(m_nDicIdx+1);
	}
	
	public int setDicIdx(int dicidx)
	{
		// The index is stored before loading. After a failed load, asking for the same index again
		// returns 2 without retrying; any other value triggers a load.
		if(m_nDicIdx != dicidx)
		{
			m_nDicIdx = dicidx;
			
			return LoadDictData(m_nDicIdx);
			
		}
		else
		{
			return 2;
		}
	}
	
	protected abstract int LoadDictData(int dicidx);
	
	public String getDicExplainPath()
	{		
		// A prefix of "dict/" and section 3 give "dict/3.dix". Before any section is chosen, the
		// name uses -1.
		return mDicPath + m_nDicIdx + ".dix";		
	}
	
	public String getIdxPath()
	{
		return mDicPath + m_nDicIdx + ".idx";
	}
	
	public String getLixPath()
	{ 
		return mDicPath + m_nDicIdx + ".lix";
	}

	public String GZipStreamToUTF8String(InputStream in,int requesttype) throws IOException
	{
		ByteArrayOutputStream bot=new ByteArrayOutputStream();  
		in = new GZIPInputStream(in);
		copyStream(in,bot,requesttype);
		return bot.toString("UTF-8");
	}
	
	public String GZipToString(InputStream in,int inSize,int requesttype) throws IOException
	{
		ByteArrayOutputStream bot=new ByteArrayOutputStream();  
		in = new GZIPInputStream(in);
		copyStream(in,inSize,bot,requesttype);
		return bot.toString("unicode");
	}

	
	public String GZipStreamToUnicodeString(InputStream in,int requesttype) throws IOException
	{
		ByteArrayOutputStream bot=new ByteArrayOutputStream();  
		in = new GZIPInputStream(in);
		copyStream(in,bot,requesttype);
		return bot.toString("unicode");
	}
	
	
	public byte[] GZipStreamToByte(InputStream in,int requesttype) throws IOException
	{
		ByteArrayOutputStream bot=new ByteArrayOutputStream();  
		in = new GZIPInputStream(in);
		copyStream(in,bot,requesttype);
		return bot.toByteArray();
	}
	
	// copies the 2-byte head and then a single read of at most inSize-2 bytes
	protected void copyStream(InputStream in,int inSize,OutputStream out,int requesttype) throws IOException{
	    	BufferedInputStream bin = new BufferedInputStream(in);
	    	// The buffered writer keeps bytes until flushed, so each path below flushes; without
	    	// that, the caller's ByteArrayOutputStream could stay empty when it is decoded.
	    	BufferedOutputStream bout = new BufferedOutputStream(out);
	        
	        int doneLength;
	        // An inSize below 2 makes this size negative and throws.
	        byte[] buffer = new byte[inSize-2];
	        byte[] head = new byte[2];
	        // The first read takes up to 2 bytes. A result of -1 means the inflated stream is
	        // empty, so the output stays empty.
	        doneLength = bin.read(head);
	        
	        if(doneLength == -1){

	        	bout.flush();
	        }
	        else{
	        	bout.write(head, 0, doneLength);

	        	doneLength = bin.read(buffer);
		        if(doneLength > 0){                 
		        	bout.write(buffer, 0, doneLength);      
		        }

		        bout.flush();
	        }
	}
	
	protected void copyStream(InputStream in,OutputStream out,int requesttype) throws IOException{
    	BufferedInputStream bin = new BufferedInputStream(in);
    	BufferedOutputStream bout = new BufferedOutputStream(out);
        
        int doneLength;
        byte[] buffer = new byte[1024*2];
        byte[] head = new byte[2];
        doneLength = bin.read(head);
        
        if(doneLength == -1){

        	bout.flush();
        }
        else{
        	bout.write(head, 0, doneLength);

	        // Copies in 2048-byte chunks until end of stream, so the whole inflated content
	        // reaches the output.
	        while((doneLength=bin.read(buffer))!=-1){                 
	        	bout.write(buffer, 0, doneLength);          	               
	        }

	        bout.flush();
        }
	}	
}
