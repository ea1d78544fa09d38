/*
 * Performs a blocking HTTP GET and returns the response body as a string, or null. A failed or
 * empty try is retried until tryCount tries have been made in total.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpUtils {

    public static String httpGet(final String url, final int connectTimeout, final int tryCount) {
    	String result = null;
    	// Invalid arguments return null without sending any request and without retrying.
    	if (null == url || connectTimeout <= 0 || tryCount <= 0) {
    		return result;
    	}
    	
    	HttpURLConnection connection = null;
    	BufferedReader reader = null;
    	try {
    		final URL url_ = new URL(url);
    		connection = (HttpURLConnection)url_.openConnection();
    		// 设置连接超时时间
    		connection.setConnectTimeout(connectTimeout);
    		connection.setRequestMethod("GET");
    		connection.setRequestProperty("Charset", "utf8");
    		connection.setUseCaches(false);
    		connection.setDoInput(true);
    		connection.setDoOutput(false);
    		connection.connect();
    		final int status = connection.getResponseCode();
    		// Only status codes 200 through 207 are read. Any other status leaves result null and
    		// counts as a failed try.
    		if (status >= 200 && status <= 207) {
    			final StringBuilder builder = new StringBuilder();
    			final char[] buffer = new char[1024];
    			// The InputStreamReader has no explicit charset, so the body is decoded with the
    			// platform default.
    			reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
    			for (int l = 0; (l = reader.read(buffer)) >= 0; ) {
    				if (l > 0) {
    					builder.append(buffer, 0, l);
    				}
    			}
    			
    			if (builder.length() > 0) {
    				result = builder.toString();
    			}
    		}
    	}
    	catch (final Exception e) {
    		result = null;
    	}
    	finally {
    		if (null != connection) {
    			try {
    	    		connection.disconnect();
    			} catch (final Exception e) {}
    		}
    		if (null != reader) {
    			try {
    	    		reader.close();
    			} catch (final Exception e) {}
    		}
    	}
    	
    	// Each retry recurses with tryCount-1, so tryCount 3 means at most three requests. An
    	// empty body is retried the same way as an exception.
    	if (null == result || result.length() <= 0) {
            if (tryCount > 1) {
            	result = httpGet(url, connectTimeout, tryCount-1);
            } else {
            	result = null;
            }
    	}
    	return result;
    }
}
