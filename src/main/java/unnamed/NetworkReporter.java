/*
 * Reports click actions to a URL supplied with each app, and classifies the current network.
 * reportClick adds an ac parameter to the app's reportUrl and posts it through HttpPoster. This
 * happens only when the URL is a network URL and a connection is available; otherwise the report
 * is dropped. getNetworkType checks Wi-Fi before mobile. getInstance lazily creates one shared
 * instance holding RecommendManager.mContext.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.URLUtil;

import com.ijinshan.kingmob.bean.AppInfo;
import com.ijinshan.kingmob.recommend.RecommendManager;

public final class NetworkReporter {
    private static NetworkReporter instance;
    private Context context;
    private String lastUrl;

    static void reportClick(AppInfo data, String action) {
        if (data != null && URLUtil.isNetworkUrl(data.reportUrl)) {
            // The report URL gets a trailing "&" before "ac" is added with the action code.
            ParamBuilder paramBuilder = new ParamBuilder(data.reportUrl + "&");
            paramBuilder.add("ac", action);
            String[][] params = paramBuilder.toArray();
            String url = paramBuilder.url;
            Context context = RecommendManager.mContext;
            if (EnvUtils.isNetworkAvailable(context)) {
                // The UploadRunnable wraps the poster and the parameters and is handed to post
                // together with the same parameter array.
                HttpPoster poster = new HttpPoster(context, url);
                UploadRunnable uploadTask = new UploadRunnable(poster, params);
                poster.post(params, uploadTask);
            }
        }
    }

    /**
     * Returns "2" for Wi-Fi, "3" for mobile data and "1" otherwise.
     */
    public static String getNetworkType(Context context) {
	    String type = "1";
	    // With no available network the result stays "1". A null context or a missing
	    // ConnectivityManager leaves both checks false, which also gives "1".
	    if (EnvUtils.isNetworkAvailable(context)) {
	        boolean wifiStatus = false;
	        if (context != null) {
	            ConnectivityManager cm = (ConnectivityManager)
	                context.getSystemService(Context.CONNECTIVITY_SERVICE);
	            if (cm != null) {
	                NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	                if (ni != null) {
	                    wifiStatus = ni.getState() == NetworkInfo.State.CONNECTED;
	                }
	            }
	        }
	        if (wifiStatus) {
	            type = "2";
	        } else {
	            // Wi-Fi wins when both are connected, because the mobile state is read only when
	            // Wi-Fi is not connected.
	            boolean netStatus = false;
	            if (context != null) {
	                ConnectivityManager cm = (ConnectivityManager)
	                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
	                NetworkInfo.State ni = null;
	                if (cm != null) {
	                    NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	                    if (info != null) {
	                        ni = info.getState();
	                    }
	                }
	                if (ni != null && ni == NetworkInfo.State.CONNECTED) {
	                    netStatus = true;
	                }
	            }
	            if (netStatus) {
	                type = "3";
	            }
	        }
	    }
	    return type;
	}
	
	/**
	 * Takes its context from RecommendManager.mContext when first constructed, so the singleton
	 * keeps whatever context was set at that moment.
	 */
	private NetworkReporter() {
	    this.context = null;
	    this.lastUrl = null;
	    this.context = RecommendManager.mContext;
	}
	
	/**
	 * Being synchronized makes the null check and the creation one step, so concurrent first calls
	 * share one instance.
	 */
	public static final synchronized NetworkReporter getInstance() {
	    if (instance == null) {
	        instance = new NetworkReporter();
	    }
	    return instance;
	}
}
