/*
 * Loads one dictionary from the app's Android assets under a path prefix. The constructor runs
 * Init, which reads the shared word list, count table and info header once. LoadDictData is
 * reached through setDicIdx in DicInfo and fills one section's index, explanation text and word
 * list. The word lists and explanation text are gzipped and are inflated with the base class
 * helpers; the count table, info header and index are read as raw bytes.
 */
package com.rallerel.searchengine;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.util.Log;

import java.io.InputStream;

public class AssetsDicInfo extends DicInfo{

	public static final int LANG_EC = 0;
	public static final int LANG_CE = 1;
    private Context context = null;
    
    public AssetsDicInfo(Context context,String dicpath)
    {
		super(dicpath);
		this.context = context;
		Init();
    }
    
	@Override
	public int Init() {
		try 
		{
			// Once init has succeeded, later calls return 2 without rereading; a first success
			// returns 1 and any exception returns 0.
			if(!isInitEnable()) 
			{
				String tStrList = ReadAssetsLix(context,getStrListName());
				byte[] pIdx = ReadAssetsBytes(context,getNumListName());
				byte[] pdif = ReadAssetsBytes(context,getDicInfoName());
				// A missing asset makes a reader return null, so a dereference here or below
				// throws and the catch clears the init flag.
				DicInfoInit(KByteStream.toString(pdif, pdif.length, 0, 2)) ;
				
				// count.idx holds 4-byte little-endian ints: bytes 05 00 00 00 give 5, and a
				// trailing remainder under 4 bytes is dropped.
				nNumList = new int[pIdx.length/4];
				for(int i = 0; i < pIdx.length/4; i++) {
					nNumList[i] = KByteStream.toInt(pIdx, i*4, 4);
				}
				
				strList = tStrList.split(",");
				setInitEnable(true);
				
				setDictStatus(1);
				return 1;
			}
			return 2;
		} catch (Exception e) {
			e.printStackTrace();
			setInitEnable(false);
		}
		return 0;
	}
	public String ReadAssetsLix(Context context,String path)
	{
		 String result = null;

		try {
			Log.v("debug", "ReadAssetsLix:path="+path);
			InputStream inStream = context.getAssets().open(path);
			result = GZipStreamToUnicodeString(inStream,0);
		} catch (Exception e) {
			e.printStackTrace();
			Log.v("Error", "ReadAssetsLix:path="+path);
			result = null;
		} 
		
		return result;
	}
	public char[] ReadAssetsDix(Context context,String path)
	{
		 char[] chArray = null;
		try {
			AssetFileDescriptor temp = context.getAssets().openFd(path);
			InputStream inStream = temp.createInputStream();
			String str = GZipStreamToUnicodeString(inStream,0);
			chArray =  str.toCharArray();
		} catch (Exception e) {
			e.printStackTrace();
			chArray = null;
		} 
		
		return chArray;
	}
	public byte[] ReadAssetsBytes(Context context,String path)
	{
		 byte[] buffer = null;

		try {
			InputStream fis = context.getAssets().open(path);
			
			buffer = new byte[fis.available()];
			
			int readSize = fis.read(buffer);
			fis.close();
			
	        // When fewer bytes arrived than available() reported, the byte right after them is set
	        // to zero.
	        if(buffer.length>readSize){
	        	buffer[readSize] = '\0';
	        }
		} catch (Exception e) {
			e.printStackTrace();
			buffer = null;
		} 
		
		return buffer;
	}
	
	@Override
	protected int LoadDictData(int nDicIdx) {
		if(nDicIdx < 0) {
			setContentEnable(false);
			return EIdxFileNotFound;
		}
		
		byte[] pIdx = ReadAssetsBytes(context,getIdxPath());
		

		if(pIdx != null) {
			// Two bytes per entry, little-endian and unsigned: 34 12 gives 4660.
			m_shIdx = new Integer[pIdx.length/2];
			for(int i=0;i<m_shIdx.length;i++) { 
				m_shIdx[i] = KByteStream.toKInteger(pIdx,i*2,2);
			}
			m_chDic = ReadAssetsDix(context,getDicExplainPath());
			// On this or the next failure, fields already filled above keep their new values.
			if(m_chDic == null)
			{
				setContentEnable(false);
				return EIdxFileNotFound;
			}
			String tStrList = ReadAssetsLix(context,getLixPath());
			if(tStrList == null )
			{
				setContentEnable(false);
				return EIdxFileNotFound;
			}
			
			m_StrIdx = tStrList.split(",");
			setContentEnable(true);
			return 0;
		} else {
			setContentEnable(false);
			return EIdxFileNotFound;
		}
	}
}
