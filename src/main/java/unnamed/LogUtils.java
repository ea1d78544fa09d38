/*
 * Logs info messages under a fixed tag and prefixes each with the class, method, file and line of
 * the code that called logInfo.
 */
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
	    StackTraceElement caller = null;
	    final StackTraceElement[] stack = (new Throwable()).getStackTrace();
	    // Index 3 skips getCallerLocation, formatMessage and logInfo to reach the caller of
	    // logInfo. When formatMessage is called directly, the index points one frame higher.
	    if(stack.length <= 3)
	    	return "";
	    else
	    	caller = stack[3];
	    
	    return "at " + caller.getClassName() + "." + caller.getMethodName() + "(" + caller.getFileName() + ":" + caller.getLineNumber() + ")\n";
	}
}
