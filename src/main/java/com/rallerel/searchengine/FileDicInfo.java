/*
 * Loads a dictionary from plain files under a path prefix, using the same file names as the asset
 * loader but without gzip. Init reads the count table, word list and info header. LoadDictData
 * reads one section's index, explanation and word list once setDicIdx in DicInfo picks a section.
 */
package com.rallerel.searchengine;

import java.io.File;
import java.io.FileInputStream;

public class FileDicInfo extends DicInfo{

	public FileDicInfo(String dicpath)
	{
		super(dicpath);
		Init();
	}
	
	@Override
	public int Init() 
	{
		try 
		{
			// Each call rereads the files. A missing count.idx returns 0 with init disabled, while
			// a missing index.lix or info.txt throws into the catch.
			byte[] pIdx = ReadFile(getNumListName());
			if(pIdx != null)
			{
				nNumList = new int[pIdx.length/4];
				for(int i = 0; i < pIdx.length/4; i++) {
					nNumList[i] = KByteStream.toInt(pIdx, i*4, 4);
				}
				
				byte[] pStrList = ReadFile(getStrListName());
				// Two-byte little-endian chars up to a double zero, then split on commas.
				strList = KByteStream.toString(pStrList, pStrList.length, 0, 2).split(",");
				
				byte[] pdif = ReadFile(getDicInfoName());
				DicInfoInit(KByteStream.toString(pdif, pdif.length, 0, 2)) ;
				
				setInitEnable(true);
				return 1;
			}
			else
			{
				setInitEnable(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			setInitEnable(false);
		}
		return 0;
	}

	private byte[] ReadFile(String path)
	{
		 byte[] buffer = null; 

		try {			
			File file = new File(path);
			if(file.exists())
			{
	            FileInputStream fs = new FileInputStream(file);            
				buffer = new byte[(int) file.length()];
				
				fs.read(buffer, 0, buffer.length);

	            fs.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			buffer = null;
		} 
		
		return buffer;
	}
	
	@Override
	public int LoadDictData(int dicidx) {
		if(dicidx < 0) {
			setContentEnable(false);
			return EIdxFileNotFound;
		}
		int result = EDictNoError;
		byte[] pDic = ReadFile(getDicExplainPath());
		byte[] pIdx = ReadFile(getIdxPath());
		byte[] pLix = ReadFile(getLixPath());

		// All three section files must exist, or the content flag is cleared.
		if(pIdx != null && pDic != null && pLix != null) {
			m_shIdx = new Integer[pIdx.length/2];
			m_chDic = new char[pDic.length/2];
			for(int i=0;i<pIdx.length/2;i++) { 
				m_shIdx[i] = KByteStream.toKInteger(pIdx,i*2,2);
			}
			// Bytes are paired little-endian, so 41 00 gives 'A'; an odd trailing byte becomes a
			// char of its own.
			m_chDic = KByteStream.toCharArray(pDic,0,pDic.length);
			m_StrIdx = KByteStream.toString(pLix, pLix.length, 0, 2).split(",");
			setContentEnable(true);
			return result;
		} else {
			setContentEnable(false);
			return EIdxFileNotFound;
		}
	}
	
}
