package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.ijinshan.kingmob.recommend.RecommendManager;

import java.io.File;

public final class EnvUtils {

    /**
     * <p>Check if the network of Android device is connected or not. It requires
     * the android.permission.ACCESS_NETWORK_STATE permission.</p>  
     * 
     * @param context     Application context for checking connectivity.
     * @return            If the device's network is connected, return true; otherwise, return false.
     */
	public static boolean isNetworkAvailable(final Context context) {
        // A null context, a missing service or any exception from the service all read as no
        // network.
        boolean netAvailable = false;
        if (context != null) {
            final ConnectivityManager conManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conManager != null) {
                try  {
                    if ((conManager.getActiveNetworkInfo() != null) && (conManager.getActiveNetworkInfo().isAvailable())) {
                        netAvailable = true;
                    }
                } catch (final Exception e) { }
            }
        }
        return netAvailable;
    }

	// mount_point/Android/data/<package>/cache/subdir, or the internal cache dir if no storage is mounted
    public static String getCacheSubdir(final Context context, final String subdirectory) {
    	String result;
    	String state;
        state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) { 
            final String cachePath = "/Android/data/" + context.getPackageName() + "/cache/";
            result = new File(Environment.getExternalStorageDirectory().getPath() + cachePath).getPath();
        } else {
            result = context.getCacheDir().getPath();
        }
        return result + File.separator + subdirectory;
    }
    
    // mount_point/Android/data/<package>/cache/apks/apkName.apk
    public static String getApkPath(final String kId) {
    	// A null kId returns the apks directory itself, not a file path. Both forms need
    	// RecommendManager.mContext to be set.
    	return kId == null ? EnvUtils.getCacheSubdir(RecommendManager.mContext, "apks") : 
    		EnvUtils.getCacheSubdir(RecommendManager.mContext, "apks") + File.separator + kId + ".apk";
    }
    
    public static String getFilesDirPath() {
    	// The trailing separator lets callers append a file name directly.
    	return EnvUtils.getCacheSubdir(RecommendManager.mContext, "files") + File.separator;
    }
    
    /**
     * <p>Check if the external storage of Android device is mounted or not.</p> 
     * 
     * @return            If the device's external storage is mounted, return true; otherwise, return false.
     */
    public static boolean isExternalStorageMounted() {
        // Only MEDIA_MOUNTED counts, so read-only media returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
