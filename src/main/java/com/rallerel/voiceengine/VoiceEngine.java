/*
 * Reads audio clips by name out of an indexed voice database file. PWM_PickVoiceData opens the
 * file and reads a top-level entry count at offset 4. GetWordListOffset then descends nIdxLevel
 * levels of index tables, keyed by successive characters of the name. GetVoiceOffset scans the
 * sorted word list for an exact match, and the clip's bytes are copied into the caller's buffer.
 * Integers in the file are four-byte little-endian, and strings take two bytes per character, of
 * which only the first is used. PWM_OpenVoice separately parses a header into the voicePack field.
 */
package com.rallerel.voiceengine;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class VoiceEngine {

	/**
	 * Mutable int box that lets GetWordListOffset and GetVoiceOffset hand a second result back to
	 * their caller.
	 */
	public class KInteger{
		int value = 0;
		public KInteger(int v)
		{
			value = v;
		}
	}

	public static int MAX_PATH  = 260;
	public static int MAX_LEN	=	80;
	public static int nBlockSize = (8 * 1024);
	public static int IDX_LEVEL	= 3;
	public static long KSF_GENERIC_READ = 0x80000000L;
	public static long KSF_GENERIC_WRITE= 0x40000000L;
	public static long KSF_FILE_SHARE_DELETE = 0x00000004L;
	public static long KSF_FILE_SHARE_READ = 0x00000001L;
	public static long KSF_FILE_SHARE_WRITE= 0x00000002L;
	public static int KSF_INVALID_HANDLE_VALUE = 0;
	public static int KSF_FILE_BEGIN = 0;
	public static int KSF_FILE_CURRENT = 1;
	public static int KSF_FILE_END = 2;
	public static int INVALID_SET_FILE_POINTER= -1;
	public static int KSF_INVALID_SET_FILE_POINTER	= INVALID_SET_FILE_POINTER;
	public static int ERR_NO						=	0;
	
	/**
	 * Negative results; PWM_PickVoiceData returns EVoiceSmallMemory when a clip does not fit the
	 * caller's buffer.
	 */
	public static int EVoiceNofile					=	-5;
	public static int EVoiceOutMemory				=	-4;
	public static int EVoiceBadDatabase				=	-3;
	public static int EVoiceNotFound				=	-2;
	public static int EVoiceSmallMemory				=	-1;
	public static int EVoiceNoError					=	0;

	String TAG = "VoiceEngine";

	/**
	 * Codes stored in voicePack.audioFormat by PWM_OpenVoice, chosen from the four-character tag
	 * at file offset 4.
	 */
	int B25_FMT = 0;
	int	AMR_FMT = 1;
	int MP3_FMT = 2;

	/**
	 * Filled by PWM_OpenVoice; one per instance, so a second open overwrites the previous header.
	 */
	private stPWVoicePack voicePack = new stPWVoicePack();

	// 从文件第n字节处读取字符串
	// 返回：成功：字符串；失败：null
	String KSReadFile_String(RandomAccessFile hFile, int startOffset)
	{
		String string = null;
		try{
			hFile.seek(startOffset);
			string = KSReadFile_String(hFile);
		}catch (IOException e){
			e.printStackTrace();
		}
		
		return string;
	}
	
	/**
	 * Reads from the current position, two bytes per character with only the first kept, until a
	 * pair whose first byte is zero; that terminating pair is consumed too, leaving the pointer
	 * just past it. Bytes 'A',0,'B',0,0,0 give "AB".
	 */
	String KSReadFile_String(RandomAccessFile hFile)throws IOException
	{
		StringBuffer strBuf = new StringBuffer();
		char buf = 0x1;
		while(buf != 0)
		{
			buf = (char)hFile.readByte();
			hFile.readByte();
			if(buf != 0)
				strBuf.append(buf);
		}
		return strBuf.toString();
	}

	// 从字节数组第n字节起读取以0结尾的字符串
	String KSReadFile_String(byte[] pIndexFile, int startOffset)
	{
		StringBuffer buf = new StringBuffer();

		// Two bytes per character, of which the first is kept, as KSReadFile_String(RandomAccessFile)
		// reads them; stops at a character whose first byte is zero or at the end of the array.
		for(int iPos = startOffset; iPos < pIndexFile.length && pIndexFile[iPos] != 0; iPos += 2)
		{
			buf.append((char)pIndexFile[iPos]);
		}

		return buf.toString();
	}

	int KSReadFile_F(byte[] pIndexFile, byte[] p2525Format, int iPos, int iLen)
	{
		int index = 0;
		for(int i = iPos; i < pIndexFile.length; i++)
		{
			p2525Format[index++] = pIndexFile[i];
		}

		return index;
	}

	int KSReadFile_F(byte[] pIndexFile, char[] p2525Format, int iPos, int iLen)
	{
		int index = 0;
		// Copies at most iLen bytes starting at iPos, widening each to a char, stops early at the
		// array end and returns how many were copied; PWM_OpenVoice uses iPos 4 and iLen 4 to get
		// the format tag.
		for(int i = iPos; i < pIndexFile.length && index < iLen; i++)
		{
			p2525Format[index++] = (char)pIndexFile[i];
		}

		return index;
	}

    /**
     * Big-endian: bytes 01 02 03 04 from start give 0x01020304.
     */
    public static int KSReadFile_HInt(byte[] arr, int start)
    {
        int iOutcome = 0;
        byte bLoop;

        for (int i = 0; i < 4; i++)
        {
            bLoop = (byte) ((3 - i) * 8);
            iOutcome += (arr[i + start] & 0xFF) << bLoop;
        }
        return iOutcome;
    }

    /**
     * Little-endian: bytes 01 02 03 04 give 0x04030201; a last byte of 0x80 or more makes the
     * result negative.
     */
    public static int KSReadFile_LInt(byte[] arr, int start)
    {
        int iOutcome = 0;
        byte bLoop;

        for (int i = 0; i < 4; i++)
        {
            bLoop = (byte) (i * 8);
            iOutcome += (arr[i + start] & 0xFF) << bLoop;
        }
        return iOutcome;
    }

	// 从文件指定位置读取一个字节，失败返回-1
	int KSReadFile_Int(RandomAccessFile hFile, int startOffset)
	{
		int value;
		try{
			hFile.seek(startOffset);
			value = hFile.read();
		}
		catch(IOException e){
			e.printStackTrace();
			value = -1;
		}
		return value;
	}
	
	/**
	 * Reads the next four bytes at the current position as a little-endian int, advancing the
	 * pointer by four; every index field read by GetWordListOffset and GetVoiceOffset comes
	 * through here.
	 */
	int KSReadFile_Int(RandomAccessFile hFile)
	{
		int value;
		try{
			byte[] buf = new byte[4];
			hFile.read(buf);
			value = KSReadFile_LInt(buf,0);
		}catch (IOException e){
			e.printStackTrace();
			value = -1;
		}
		return value;
	}
	int KSReadFile_F(RandomAccessFile hFile, byte[] p2525Format, int iLen)
	{
		try{
			return hFile.read(p2525Format,0,iLen);
		}catch(IOException e){
			e.printStackTrace();
			return -1;
		}

	}
	Object KSCreateFile_F(String lpFileName, int dwDesiredAccess, int dwShareMode )
	{
		return null;
	}
	
	int KSGetFileSize_F(File file, int retSize)
	{
		return 0;
	}

	/**
	 * Returns 1 after a successful seek and 0 if it fails; callers ignore the result.
	 */
	long KSSetFilePointer_F(RandomAccessFile hFile, int offset)
	{
		try{
			hFile.seek(offset);
			return 1;
		}catch(IOException e){
			e.printStackTrace();
		}
		
		return 0;

	}

	boolean KSCloseFile_F(File hFile)
	{
		return false;
	}
	
	/*
	 * 多媒体包头管理块
	 */
	class stPWVoiceBlock
	{
		String pLastFile;				//最后一级索引的列表
		int iFileCount;		//最后一级索引的个数
		int iIndexCount;		//第一个索引的个数
	}

	/*
	 * 多媒体包头的数据结构
	 */
	class stPWVoicePack
	{
		//文件名
		String szIndexPath;

		//主要的用来压缩
		int audioFormat;	//0 : B25; 1 : AMR; 2: MP3

		//一共有多少级的索引(多级)
		int iBlockCount;		
		
		//数据块内容(多级)
		stPWVoiceBlock[] pVoiceBlocks;

	};

	/********
	* 多级列表用到的结构
	**********/
	class stIdxNode
	{
		//用来判定在第几级
		int level;

		//对应的索引列表的开始
		int startPos;

		//对应的索引列表的结束
		int endPos;

		//索引值
		int indexChar;

		//第2级的指针
		stIdxNode nextLevelIdx;

		//用来记录关键字出现重复个数
		int indexCount;

		//最后一级语音库时记录当前节点的起始位置
		int offset;
	};
		
	/***********
	* 在分割块的情况下读取索引或是根据读取最后单词索引
	***********/
	int GetWordListOffset(RandomAccessFile pBlockFile, char [] pVoiceName, int indexCount, int level, int nNameIdx, KInteger wordCount)
	{

		// Expects the file pointer at an index table of indexCount entries, each three four-byte
		// ints: character, child count and offset. It takes the first entry whose character is at
		// least the name's character at nNameIdx. At level 1 that entry's offset and count are the
		// answer; otherwise it seeks to the child table and recurses one level down with the next
		// character. Returns -1 if no entry qualifies and EVoiceBadDatabase for an empty table.
		int lVoiceOffset = -1;
		if(indexCount > 0)
		{
			stIdxNode[] pIndex = new stIdxNode[indexCount];
			int iIdxChar = 0;
			// Past the end of the name the search character is 0, so the first entry of the table
			// is taken.
			if(pVoiceName.length > nNameIdx)
				iIdxChar = pVoiceName[nNameIdx];
			for(int i = 0; i < indexCount; i++)
			{
				pIndex[i] = new stIdxNode();
				pIndex[i].indexChar = KSReadFile_Int(pBlockFile);
				pIndex[i].indexCount = KSReadFile_Int(pBlockFile);
				pIndex[i].offset = KSReadFile_Int(pBlockFile);				

				//如果不符合查找条件则继续查找指针
				if(iIdxChar > pIndex[i].indexChar) continue;

				// With nIdxLevel 3 and name "cat", level 3 matches on 'c', level 2 on 'a', and
				// level 1 on 't' yields the word list offset and word count.
				if(level == 1)
				{
					lVoiceOffset = pIndex[i].offset;
					wordCount.value = pIndex[i].indexCount;
				}
				else
				{
					KSSetFilePointer_F(pBlockFile, pIndex[i].offset);
					lVoiceOffset = GetWordListOffset(pBlockFile, pVoiceName, pIndex[i].indexCount, level - 1, nNameIdx + 1, wordCount);
				}
				break;
			}

			PWM_MemoryFree(pIndex);
		}
		else
		{
			lVoiceOffset = EVoiceBadDatabase;
		}

		return lVoiceOffset;
	}
	
	/*****
	* 查找最后的语音索引进行对比
	*******/
	int GetVoiceOffset(RandomAccessFile pBlockFile, String pVoiceName, int wordCount, KInteger voiceLength)
	{
		// Expects the pointer at a word list of wordCount records, each a name string followed by
		// a four-byte length and offset. Records are taken as sorted, so the scan stops at the
		// first name greater than the target. On a match it returns the clip offset and sets
		// voiceLength; otherwise it returns EVoiceNotFound and voiceLength keeps its value.
		int lVoiceOffset = EVoiceNotFound;
		try{
			for(int i = 0; i < wordCount; i++)
			{
				String tmpName = KSReadFile_String(pBlockFile);
				int length = KSReadFile_Int(pBlockFile);
				int offset = KSReadFile_Int(pBlockFile);
				if(pVoiceName.equals(tmpName))
				{
					lVoiceOffset = offset;
					voiceLength.value = length;
					break;
				}
				else
				{
					if(tmpName.compareTo(pVoiceName) > 0) break;
				}			
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
			
		return lVoiceOffset;
	}
	
	/**************************************************************
	* 功能描述:取语音内容
	*
	* 参数说明:
	* pVoiceData (OUT) 语音数据流
	* pVoiceLength (IN) [pVoiceData]能存放的语音数据量(字节)
	* pVoiceName (IN) 要读取的语音包名称
	* nIdxLevel（In)语音包拆分为数据库的索引级数
	*返回值：
	* 成功：> 0 读取的语音数据长度
	* 失败：<= 0 失败
	* 其它: 小于0的值为EVoiceErrors
	***************************************************************/
	public int PWM_PickVoiceData(String szIndexFileName, String pVoiceName, byte[] pVoiceData, int pVoiceLength, int nIdxLevel)
	{
		// Zero comes back for a null name, a missing file, an index miss, a zero-length or unfound
		// clip, or any exception.
		int nVoiceLen = 0;
		try{
			KInteger wordCount = new KInteger(0);
			if(pVoiceName == null){
				return nVoiceLen;
			}


			//检查文件是否存在
	        File file=new File(szIndexFileName);  
	            if(!file.exists())  
	                return nVoiceLen;

			// The finally block below closes the file on every return path.
			RandomAccessFile pBlockFile = new RandomAccessFile(szIndexFileName, "r");
			try{
				//读索引块
				KSSetFilePointer_F(pBlockFile,4);
				int indexCount = KSReadFile_Int(pBlockFile);

				//获取单词索引
				int wordOffset = GetWordListOffset(pBlockFile, pVoiceName.toCharArray(), indexCount, nIdxLevel, 0, wordCount);
				Log.v(TAG ,"wordOffset:" + wordOffset);

				//没找到对应的包
				if(wordOffset < 0)
				{
					return nVoiceLen;
				}

				//获取指定的语音信息开始位置
				KSSetFilePointer_F(pBlockFile, wordOffset);
				KInteger pKVoiceLength= new KInteger(0);

				int voiceOffset = GetVoiceOffset(pBlockFile, pVoiceName, wordCount.value, pKVoiceLength);
				nVoiceLen=pKVoiceLength.value;
				// A word not found leaves the length at its initial 0, so it is reported the same
				// as an empty clip.
				if(nVoiceLen <= 0)
				{
					return 0;
				}
				else if(nVoiceLen > pVoiceLength || pVoiceData == null)
				{
					return EVoiceSmallMemory;
				}

				//取语音字节流
				KSSetFilePointer_F(pBlockFile, voiceOffset);
				// Copies nVoiceLen bytes into the start of pVoiceData.
				KSReadFile_F(pBlockFile, pVoiceData, nVoiceLen);

				return nVoiceLen;
			}
			finally{
				pBlockFile.close();
			}
		}
		catch(Exception e){
			e.printStackTrace();
			nVoiceLen = 0;
		}
		
		return nVoiceLen;
	}

	/**************************************************************
	* 功能描述:关闭语音引擎
	*
	* 参数说明:
	* pVoiceEngine (IN) PWM_OpenVoice出来的句柄
	*
	* 返回值：无
	*
	***************************************************************/
	void PWM_CloseVoice(Object pVoiceEngine)
	{
		if(!(pVoiceEngine instanceof stPWVoicePack)) return;

		stPWVoicePack pVoicePack = (stPWVoicePack)pVoiceEngine;

		for(int i = 0; i < pVoicePack.iBlockCount; i ++)
		{
			if(pVoicePack.pVoiceBlocks[i].pLastFile != null)
			{
				PWM_MemoryFree(pVoicePack.pVoiceBlocks[i].pLastFile);
			}
		}
		PWM_MemoryFree(pVoicePack.pVoiceBlocks);
		PWM_MemoryFree(pVoicePack);
	}
	

	/*********************************
	 * 内存管理
	 *************************************/
	void PWM_MemoryAlloc(int dwSize){
		
	}
	
	void PWM_MemoryFree(Object buffer){
		
	}

	/*
	 * 字符串管理
	 */
	int PWM_StringLength(String aString){
		return aString.length();
	}

	String PWM_StringCopy(String dst, String src){
		return "";
	}

	String PWM_StringLowerCase(String string){
		return "";
	}

	int PWM_StringCompare(String string1, String String2){
		return 1;
	}

	public int PWM_OpenVoice(String szIndexFileName) throws IOException{

		// Each tag is compared on all four characters, so the fourth byte in the file must be
		// zero.
		char[] b25Format = {'B', '2', '5',(char)0};
		char[] amrFormat = {'A', 'M', 'R', (char)0};
		char[] mp3Format = {'M', 'P', '3', (char)0};
		char[] p25Format = new char[4];

		//判断文档信息
		InputStream pIndexFile = new FileInputStream(szIndexFileName);
		// The whole file is loaded into memory with one read sized by available().
		byte[] pIndexFileByte = new byte[pIndexFile.available()];
		pIndexFile.read(pIndexFileByte);
		pIndexFile.close();

		KSReadFile_F(pIndexFileByte, p25Format, 4, 4);

		// A tag matching none of the three leaves audioFormat unchanged.
		if (p25Format[0] == b25Format[0] && p25Format[1] == b25Format[1]
				&& p25Format[2] == b25Format[2] && p25Format[3] == b25Format[3]) {
			voicePack.audioFormat = B25_FMT;
		} else if (p25Format[0] == amrFormat[0] && p25Format[1] == amrFormat[1]
				&& p25Format[2] == amrFormat[2] && p25Format[3] == amrFormat[3]) {
			voicePack.audioFormat = AMR_FMT;
		} else if (p25Format[0] == mp3Format[0] && p25Format[1] == mp3Format[1]
				&& p25Format[2] == mp3Format[2] && p25Format[3] == mp3Format[3]) {
			voicePack.audioFormat = MP3_FMT;
		}

		// Header from offset 64 is a block count, then per block a name string, its file count and
		// its index count, integers all four-byte little-endian.
		int startPos = 64;
		voicePack.iBlockCount = KSReadFile_LInt(pIndexFileByte, startPos);
		startPos += 4;
		//读取多媒体包文件名
		voicePack.szIndexPath = szIndexFileName;

		//初始化各数据块的相关内容
		voicePack.pVoiceBlocks = new stPWVoiceBlock[voicePack.iBlockCount];
		for(int i = 0; i < voicePack.iBlockCount; i++){
			voicePack.pVoiceBlocks[i] = new stPWVoiceBlock();
			//读取最后索引的文件名
			voicePack.pVoiceBlocks[i].pLastFile = KSReadFile_String(pIndexFileByte, startPos);

			// Skips the name's characters plus the zero terminator at two bytes each: a
			// 5-character name advances startPos by 12.
			startPos += (voicePack.pVoiceBlocks[i].pLastFile.length() + 1) * 2;

			//读索引的种类个数和索引子数
			voicePack.pVoiceBlocks[i].iFileCount = KSReadFile_LInt(pIndexFileByte, startPos);
			startPos += 4;
			voicePack.pVoiceBlocks[i].iIndexCount = KSReadFile_LInt(pIndexFileByte, startPos);
			startPos += 4;
		}

		// Returns EVoiceNoError whenever parsing completes; failures opening or reading the file
		// propagate as IOException.
		return EVoiceNoError;

	}
}
