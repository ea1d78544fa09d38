/*
 * Deletes a file or a directory tree when ok() is called. A directory is emptied recursively and
 * then removed, and nothing happens if the starting item is not writable.
 */
package com.rallerel.searchengine;

import java.io.File;

public class delFileEvent{
    private File mFolder;
    public delFileEvent(File mFolder)
    {
        this.mFolder = mFolder;
    }
    
    public void ok()
    {
    	deleteFolder(mFolder);
    }
    /**
     *  删除文件夹的方法
     *
     *  参数说明 folder 文件夹对象
     */
    private void deleteFolder(File folder)
    {
        // Each subfolder repeats this check during recursion, so an unwritable subfolder is left
        // in place.
        if(folder.canWrite()) //检查写权限
        {
            if ( folder.isFile() )
            {
                folder.delete(); //如果是文件直接删除
            }
            else //如果是文件夹
            {
                File[] fileArray = folder.listFiles(); //获取文件夹下所有的文件夹和文件对象
                if( fileArray.length == 0 ) //检查是不是空文件夹
                {
                    folder.delete(); //如果是空文件夹直接删除
                }
                else{
	                for ( File currentFile : fileArray )
	                {
	                    if ( currentFile.exists() && currentFile.isFile() ) //如果存在且是文件
	                    {
	                        currentFile.delete();
	                    }
	                    else //如果是文件夹，则递归调用自身
	                    {
	                        deleteFolder( currentFile );
	                    }
	                }
	                // This fails and leaves the folder if any child could not be removed.
	                folder.delete();
                }
            }
        }
    }
}
