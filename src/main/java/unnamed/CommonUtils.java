/*
 * Joins key/value pairs into a query string, checks whether a package is installed, and builds a
 * device identifier. The identifier starts from the telephony id, then the Wi-Fi MAC, then the
 * UUID stored by PrefStore. The chosen value is cut or padded to 15 characters, and the stored
 * UUID is appended to it.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ijinshan.kingmob.recommend.RecommendManager;

/**
 * <p>Provides common methods.</p>
 */
public final class CommonUtils {
	
	public static String buildQuery(final String[][] params) {
		final StringBuilder query = new StringBuilder();
		for (final String[] param : params) {
			// Pairs that are null, that do not hold exactly two entries, or that have a null key
			// or value are skipped silently, so {{"a","1"},{"b",null}} gives "a=1", and an empty
			// array gives "".
			if (param != null && param.length == 2 && param[0] != null && param[1] != null) {
				query.append(param[0]).append('=').append(param[1]).append('&');
			}
		}
		// Drop the trailing '&', if any pair was appended.
		if (query.length() > 0) {
			query.delete(query.length() - 1, query.length());
		}
		return query.toString();
	}
	
	public static boolean isPackageInstalled(final Context context, final String packageName) {
		boolean result = true;
		try {
			// Any exception from the lookup, such as the one thrown for an unknown package, turns
			// the result to false.
			context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_GIDS);
		} catch (final Exception e) {
			result = false;
		}
		
		return result;
	}
	
	public static String getDeviceId(Context context) {
		if (context == null) {
			context = RecommendManager.mContext;
		}
		
		final TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String strDeviceId = telephonyManager.getDeviceId();
		String deviceid = null;
		if (TextUtils.isEmpty(strDeviceId)) {
			final WifiManager wifiMan = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);         
			final WifiInfo wifiInf = wifiMan.getConnectionInfo(); 
			final String macAdress = wifiInf.getMacAddress();
			if (TextUtils.isEmpty(macAdress)) {
				final String kmobUUID = PrefStore.getInstance(context).getUuid();
				// A stored UUID shorter than 15 characters falls back to the 15-character filler.
				if (TextUtils.isEmpty(kmobUUID) || kmobUUID.length() < 15) {
					strDeviceId = "111111111111111";
				} else {
					// A UUID based id keeps its first 15 characters.
					deviceid = kmobUUID.substring(0, 15);
				}
			} else {
				// Colons are removed, so "aa:bb:cc:dd:ee:ff" becomes "macaabbccddeeff", which is
				// exactly 15 characters.
				strDeviceId = "mac" + macAdress.replace(":", "");
			}
		}
		
		if (deviceid == null) {
			if (strDeviceId != null && strDeviceId.length() >= 15) {
				deviceid = strDeviceId.substring(0, 15);
			} else {
				// A short id is padded with the filler and then cut, so "12345" becomes
				// "123451111111111".
				deviceid = (strDeviceId + "111111111111111").substring(0, 15);
			}
		}
		
		// Add UUID tail.
		deviceid = deviceid + PrefStore.getInstance(context).getUuid();

		// With a UUID generated by getUuid (32 hex characters), the result is 47 characters long.
		return deviceid;
	}
}
