/*
 * Opens a file in another app, using a MIME type guessed from the file's extension, and reads or
 * writes a JSONObject as a whole file. openFile shows a toast from a string resource when the file
 * is null or missing. readJson and writeJson do not depend on each other or on openFile.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.FileUtils;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONObject;

public final class JsonFileUtils {
    private static boolean initialized = false;

    public static void openFile(final File f, final Context context) {
        if (f != null && f.exists()) {
	        final Intent intent = new Intent(Intent.ACTION_VIEW);
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        final Uri uri = Uri.fromFile(f);
	        final String fileName = f.getName();
	        // Takes the text after the last dot, in lower case. A name with no dot yields the
	        // whole name, because lastIndexOf returns -1 and adding 1 gives 0.
	        final String fileExt = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
	        String type = "";
	        if (fileExt.equals("m4a"))
	            type = "audio";
	        else if (fileExt.equals("mp3"))
	            type = "audio";
	        else if (fileExt.equals("mid"))
	            type = "audio";
	        else if (fileExt.equals("xmf"))
	            type = "audio";
	        else if (fileExt.equals("ogg"))
	            type = "audio";
	        else if (fileExt.equals("wav"))
	            type = "audio";
	        else if (fileExt.equals("3gp"))
	            type = "video";
	        else if (fileExt.equals("mp4"))
	            type = "video";
	        else if ((fileExt.equals("jpg")) || (fileExt.equals("gif")) || (fileExt.equals("png")) || (fileExt.equals("jpeg")) || (fileExt.equals("bmp")))
	            type = "image";
	        else if (fileExt.equals("apk"))
	            type = "application/vnd.android.package-archive";
	        else
	            type = "*";
	        if (!fileExt.equals("apk"))
	            type = type + "/*";
	        intent.setDataAndType(uri, type);
	        // The FLAG_ACTIVITY_NEW_TASK flag set above lets this call start an activity from a
	        // context that is not an Activity.
	        context.startActivity(intent);
        } else {
            Toast.makeText(context, ResourceIds.stringId(context, "kmob_file_not_find"), Toast.LENGTH_SHORT).show();
        }
    }

    public static JSONObject readJson(final File jsonFile) {
        JSONObject jsonObj = null;
        if (jsonFile != null) {
	        FileReader filereader = null;
	        BufferedReader bufferedreader = null;
	        try {
	        	final StringBuffer sb = new StringBuffer();
	        	filereader = new FileReader(jsonFile);
	        	bufferedreader = new BufferedReader(filereader);
	        	String s1 = null;
	        	// readLine drops the line breaks, so the lines are joined with nothing between
	        	// them.
	        	while ((s1 = bufferedreader.readLine()) != null) {
	        		sb.append(s1);
	        	}
	        	// Any read or parse failure is swallowed and leaves jsonObj null, which is also
	        	// the result for a null file.
	        	jsonObj = new JSONObject(sb.toString());
	        } catch (Exception e) {
	        } finally {
	        	try {
	        		if(filereader != null)
	        			filereader.close();
	        	} catch (IOException ee) {
	        	}
	        	
	        	try {
	        		if(bufferedreader != null)
	        			bufferedreader.close();
	        	} catch (IOException ee) {
	        	}
	        }
        }
        return jsonObj;
    }

    public static boolean writeJson(final JSONObject json, final File saveFile) {
        // getBytes uses the platform default charset, and a null json throws here before anything
        // is written. The method returns the boolean that FileUtils.copyToFile reports.
        final ByteArrayInputStream is = new ByteArrayInputStream(json.toString().getBytes());
        try {
            return FileUtils.copyToFile(is, saveFile);
        } 
        finally {
            try {
                if (is != null) {
                	is.close();
                }
            } 
            catch (Exception e) { }
        }
    }
}
