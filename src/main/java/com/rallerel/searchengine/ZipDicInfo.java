/*
 * A dictionary stored in a zip archive whose folder path is the archive path without its last four
 * characters. Init opens the archive and reads the info, string-list and number-list entries
 * directly from it, without extracting. LoadDictData later reads the index, explanation and lix
 * entries the same way. run() extracts the whole archive into that folder, tracks progress in
 * state, and on failure deletes both the archive and the folder. The static helpers skip any entry
 * whose resolved path falls outside the target directory.
 */
package com.rallerel.searchengine;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ZipDicInfo extends DicInfo implements Runnable{
	public final static int INIT = 1;
	public final static int RUNING = 2;
	public final static int FINISH = 4;
	public final static int ERROR = 5;
	
	/**
	 * The lifecycle is INIT, then RUNING, then FINISH or ERROR; run() sets FINISH even when
	 * UnZipFile returns false, so FINISH only means the work ended.
	 */
	private int state = INIT;
	private ZipFile zf;
	private String zipFilePath; 
	private File mFile;
	private boolean upZipEnable =true;
	public ZipDicInfo(String path) {
		// For example, "/sd/dic/en.zip" gives "/sd/dic/en/"; a path shorter than four characters
		// throws StringIndexOutOfBoundsException here.
		super(path.substring(0, path.length()-4) + File.separator);
		this.zipFilePath=path;
		mFile = new File(zipFilePath);
		Init();
	}

	public void StartThread() {
	}
	
	@Override
	public int Init()
	{
		// Results are 1 for success, -1 when the archive is missing, -2 when a required entry is
		// missing or empty, and 0 for a damaged zip or any other exception.
		int nRet = 1;
        try
        {
        	 if(!mFile.exists()){
        		 this.setInitEnable(false);
        		 nRet =-1 ;
        	 }else{
        		 try {
				     zf = new ZipFile(mFile);
        		 }catch(ZipException err) {
        			 //加载词库失败,可能是压缩文件有破损
        			 mFile.delete();
        			 this.setInitEnable(false);
        			 Log.v("wmh", "加载词库失败,删除词库");
        			 // The archive is already deleted, so a later Init call takes the -1 branch.
        			 return 0;
        		 }
					byte[] pdif = null;
					String tStrList = null;
					byte[] pIdx = null;
					
					pdif = ReadBytes(getDicInfoName());
					tStrList = ReadLix(getStrListName());
					pIdx = ReadBytes(getNumListName());
					Log.v("wmh", "ZipDicInfo:Init zipFilePath="+zipFilePath);
				if(pdif == null || tStrList == null || pIdx == null)
				{
					this.setInitEnable(false);
					// The archive is deleted when any one of the three entries cannot be read.
					if(mFile.exists()) mFile.delete();
					nRet = -2;
					return nRet;
				}
				
				DicInfoInit(KByteStream.toString(pdif, pdif.length, 0, 2));
				
				// Each value takes four bytes, so 10 bytes give two values and the last two bytes
				// are ignored.
				nNumList = new int[pIdx.length/4];
				for(int idx=0;idx<pIdx.length/4;idx++)
					nNumList[idx] = KByteStream.toInt(pIdx, idx*4, 4);
				
				// split drops trailing empty fields, so "a,b,," yields two names.
				strList = tStrList.split(",");
				
				this.setInitEnable(true);
				setDictStatus(1);
				
        	 }
		}
        catch(Exception err)
        {
        	err.printStackTrace();
        	this.setInitEnable(false);
        	nRet = 0;
        }
        return nRet;
	}
	@Override
	public void run() {
		try{
			state = RUNING;
			if(!ZipDicInfo.UnZipFile(zipFilePath,getDicPath())){
				mFile.delete();
				String Folder = mFile.getAbsolutePath();
				// This is the same folder as the dictionary path, so any partly extracted files
				// are removed.
				new delFileEvent(new File(Folder.substring(0, Folder.length()-4))).ok();
			}
			state = FINISH;
			upZipEnable =true;
		}catch(Exception e){
			e.printStackTrace();
			state = ERROR;
		}
	}
	
	
	private byte[] ReadBytes(String path)
	{
		try
		{
			if(mFile!=null&&mFile.exists()){
				// An entry name is the full path minus the getDicPath() prefix, so the paths
				// passed in must start with that folder. For a missing entry getEntry returns
				// null, getInputStream then throws, and the catch below returns null.
				ZipEntry entry = this.zf.getEntry(path.substring(this.getDicPath().length()));
				InputStream fs = zf.getInputStream(entry);

				// getSize() is -1 when the size is unknown, and that case returns null just as an
				// empty entry does.
				int bufferLen =(int) entry.getSize();
				if(bufferLen>0){
					Log.d("zip", " 1" +" path="+path);
					byte[] Data = new byte[bufferLen];
					// a single read may return fewer bytes than requested
					int off = 0;
					while(off < bufferLen){
						int n = fs.read(Data, off, bufferLen - off);
						// If the stream ends before the declared size, the rest of Data stays
						// zero.
						if(n < 0) break;
						off += n;
					}
					fs.close();
					return Data;
				}
				fs.close();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return null;
	}
	/**
	 * Like ReadBytes, but it decodes the whole entry into a String. It returns null on a missing
	 * or empty entry or on any exception.
	 */
	public String ReadLix(String path)
	{
		try
		{
			Log.d("zip", "path=" + path);
			if(mFile!=null&&mFile.exists()){
				ZipEntry entry = this.zf.getEntry(path.substring(this.getDicPath().length()));
				InputStream fs = zf.getInputStream(entry);
				int bufferLen =(int) entry.getSize();
				if(bufferLen>0){
					Log.d("zip", " 1" +" path="+path);
					byte[] Data = new byte[bufferLen];
					int off = 0;
					while(off < bufferLen){
						int n = fs.read(Data, off, bufferLen - off);
						if(n < 0) break;
						off += n;
					}
					fs.close();
					Log.d("zip", " end" +" path="+path);
					return ByteArrayToString(Data);
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return null;
	}
	/**
	 * Returns the entry decoded to characters, or null when it is missing, empty or unreadable.
	 */
	public char[] ReadDix(String path)
	{
		char[] cs=null;
		try
		{
			if(mFile!=null&&mFile.exists()){
				Log.d("zip", "path=" + path);
				ZipEntry entry = this.zf.getEntry(path.substring(this.getDicPath().length()));

				InputStream fs = zf.getInputStream(entry);
				int bufferLen =(int) entry.getSize();
				if(bufferLen>0){
					Log.d("zip", " 1" +" path="+path);
					byte[] Data = new byte[bufferLen];
					int off = 0;
					while(off < bufferLen){
						int n = fs.read(Data, off, bufferLen - off);
						if(n < 0) break;
						off += n;
					}
					fs.close();
					Log.d("zip", " end" +" path="+path);
					cs =ByteArrayToCharArray(Data);
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
			Log.v("zip", "ReadDix:path="+path);
		}
		return cs;
	}
	protected String ByteArrayToString(byte[] buffer)
			throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		BufferedOutputStream bout = new BufferedOutputStream(out);
		bout.write(buffer);
		bout.flush();
		// Decodes with the charset named "unicode"; if the name is unsupported, the exception
		// reaches the caller's catch and that reader returns null.
		String result = out.toString("unicode");
		return result;
	}
	protected char[] ByteArrayToCharArray(byte[] buffer)
			throws IOException {

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		
		BufferedOutputStream bout = new BufferedOutputStream(out);
		bout.write(buffer);
		bout.flush();
		String result = out.toString("unicode");
		return result.toCharArray();
	}
	
	@Override
	public int LoadDictData(int nDicIdx){
		// The sign of nDicIdx is the only way it is used; the entry paths come from the getters.
		if(nDicIdx < 0)
		{
			setContentEnable(false);
			return EIdxFileNotFound;
		}
		
		byte[] pIdx = ReadBytes(getIdxPath());
		if(pIdx != null)
		{
			// Two bytes per value, so an odd trailing byte is dropped.
			m_shIdx = new Integer[pIdx.length/2];
			for(int idx=0;idx<m_shIdx.length;idx++)
				m_shIdx[idx] = KByteStream.toKInteger(pIdx, idx*2, 2);
		}
		else
		{
			setContentEnable(false);
			return EIdxFileNotFound;
		}

		// On a later failure m_shIdx stays assigned even though the content is flagged as
		// disabled.
		m_chDic = ReadDix(getDicExplainPath());
		if(m_chDic == null)
		{
			setContentEnable(false);
			return EIdxFileNotFound;
		}
		String tStrList = ReadLix(getLixPath());
		if(tStrList == null)
		{
			setContentEnable(false);
			return EIdxFileNotFound;
		}
		m_StrIdx = tStrList.split(",");
		
		setContentEnable(true);

		return 0;
	}
	
	 /**  
     * 解压ZIP包选择指定文件到指定目录（可处理目录） 
     *   
     *   @return 解压出来的文件列表  
     */
    public static ArrayList<File> upZipSelectedFile(File zipFile, String folderPath ,String nameContains)  
            throws ZipException, IOException {  
        ArrayList<File> fileList = new ArrayList<File>();  
  
        File desDir = new File(folderPath);  
        if (!desDir.exists()) {
            // mkdir creates only one level; the missing parents of each output file are made later
            // with mkdirs.
            desDir.mkdir();  
        }  
  
        ZipFile zf = new ZipFile(zipFile);
        for (Enumeration<?> entries = zf.entries(); entries.hasMoreElements();) {
            ZipEntry entry = ((ZipEntry) entries.nextElement());
            if(entry.getName().contains(nameContains)){  
            	String str = folderPath + File.separator + entry.getName();  
            	// Each character is encoded as ISO-8859-1 and the bytes are decoded as GB2312;
            	// characters outside Latin-1 turn into '?' first.
            	str = new String(str.getBytes("8859_1"), "GB2312");
            	File desFile = new File(str);  
            	if (!isInsideDir(desDir, desFile)) {
            		continue;
            	}
            	InputStream in = zf.getInputStream(entry);
            	if (!desFile.exists()) {  
            		File fileParentDir = desFile.getParentFile();  
            		if (!fileParentDir.exists()) {
            			fileParentDir.mkdirs();  
            		}    
            		desFile.createNewFile();
            	}
            	// Unlike UnZipFile, an existing file is truncated and overwritten.
            	OutputStream out = new FileOutputStream(desFile);  
            	byte[] buffer = new byte[9000];
            	int realLength;  
            	while ((realLength = in.read(buffer)) > 0) {  
            		out.write(buffer, 0, realLength);
            	}  
            	in.close();  
            	out.close();  
            	fileList.add(desFile);
            }
        }
        zf.close();
        return fileList;
    }
	 /**解压出来的文件
     * @param zipFile 文件名称
     * @param targetDir 解压在的目录
     * @return 解压成功返回true*/
    public static boolean UnZipFile(String zipFile,String targetDir){
        int BUFFER = 4096; //这里缓冲区我们使用4KB，
        File mFile = new File(zipFile);
        // A missing archive returns false without touching anything.
        if(!mFile.exists()) return false;
        String strEntry; //保存每个zip的条目名称

        BufferedOutputStream dest = null; //缓冲输出流
        ZipInputStream zis = null;
		try
        {
            FileInputStream fis = new FileInputStream(zipFile);
            zis = new ZipInputStream(new BufferedInputStream(fis));
            Log.v("zip", "start:UnZipFile="+zipFile);
            ZipEntry entry; //每个zip条目的实例

			while((entry = zis.getNextEntry()) != null)
			{
				int count;
				byte data[] = new byte[BUFFER];
				strEntry = entry.getName();

				// The name is appended with no separator added, so targetDir must end with one,
				// for example "/sd/dic/en/" + "a/b.txt".
				File entryFile = new File(targetDir + strEntry); 
				if(!isInsideDir(new File(targetDir), entryFile)){
					continue;
				}
				if(entry.isDirectory()){
					entryFile.mkdirs();
					continue;
				}
				// Existing files are kept; their data is skipped when getNextEntry moves on.
				if(!entryFile.exists()){
					// The entry's own folder, which may lie below targetDir.
					File targetFile = entryFile.getParentFile();
					if(!targetFile.exists()){	//判断存放目录是否存在,如果不存在则创建这样的目录
						targetFile.mkdirs();
					}
					FileOutputStream fos = new FileOutputStream(entryFile);
					dest = new BufferedOutputStream(fos, BUFFER);
					while ((count = zis.read(data, 0, BUFFER)) != -1)
						dest.write(data, 0, count);
					dest.flush();
					dest.close();
				}
			}
			zis.close();
			Log.v("zip", "end:UnZipFile="+zipFile);
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.v("zip", "Error:UnZipFile");
            try {
                if (dest != null) dest.close();
                if (zis != null) zis.close();
            } catch (IOException closing) {
            }
            // Any exception deletes the archive, but files already written stay until run()
            // removes the folder.
            mFile.delete();
			return false;
        }
        return true;
    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        // Canonical paths resolve ".." and links, so an entry named "../x" lands outside and is
        // rejected.
        String base = dir.getCanonicalPath();
        // The separator keeps "/sd/dic/en" from accepting "/sd/dic/enx/f"; the directory itself is
        // also rejected.
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }
}
