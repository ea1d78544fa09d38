package unnamed;

import android.util.Log;

public final class LogUtils {
	public static int logInfo(final String message) {
	    return Log.i("KBattery", formatMessage(null, message));
	}
	
	public static String formatMessage(final String title, final String message) {
	    if(null == title)
	        return "[PLACE] " + getCallerLocation() + "[MESSAGE] " + message + "\n " ;
	    else
	    	return "[PLACE] " + getCallerLocation() + "[" + title + "]" + message ;
	}
	
	private static String getCallerLocation() {
	    StackTraceElement alarmStartElement = null;
	    // Index 3 skips getCallerLocation, formatMessage and logInfo, which points at logInfo's
	    // caller. A direct call to formatMessage lands one frame further up.
	    final StackTraceElement[] treelst = (new Throwable()).getStackTrace();
	    if(treelst.length <= 3)
	    	return "";
	    else
	    	alarmStartElement = treelst[3];
	    
	    return "at " + alarmStartElement.getClassName() + "." + alarmStartElement.getMethodName() + "(" + alarmStartElement.getFileName() + ":" + alarmStartElement.getLineNumber() + ")\n";
	}
}
