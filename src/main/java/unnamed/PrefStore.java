package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * <p>This class is used to work with the Application Preferences.</p>
 * <p>It is implemented as a Singleton.</p>
 */
public final class PrefStore {
    private static final String KEY_UUID = "km_uuid";

    /** Singleton instance. */
    private static PrefStore instance;

    /** The SharedPreferences which stores all settings of Application. */
    public final SharedPreferences prefs;

    /** Initialize the SharedPreferences by default setting: */
	private PrefStore(final Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The listener holds the store, but its callback does nothing.
        prefs.registerOnSharedPreferenceChangeListener(new PrefChangeListener(PrefStore.this));
    }

    /** @return the Singleton instance of {@link PrefStore} */
    public static synchronized PrefStore getInstance(final Context context) {
        // The first caller's context fixes the instance. It is reduced to the application context,
        // so no activity is kept alive.
        if (instance == null) {
            instance = new PrefStore(context.getApplicationContext());
        }
        return instance;
    }

	/**
	 * On the first call, a 32-character hex UUID (dashes removed) is created and committed
	 * synchronously. Later calls return the stored value.
	 */
	public final String getUuid() {
		String uuid = prefs.getString(KEY_UUID, "");
		if (TextUtils.isEmpty(uuid)) {
			uuid = UUID.randomUUID().toString().replaceAll("-", "");
			final SharedPreferences.Editor editor = prefs.edit();
			editor.putString(KEY_UUID, uuid);
			editor.commit();
		}
		return uuid;
	}
    
    /**
     * A null key is ignored without writing anything.
     */
    public final void setInt(final String key, final int value) {
    	if (null != key) {
    		final SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);
            editor.commit();
    	}
    }
    
    /**
     * A missing key returns -1, which cannot be told apart from a stored -1.
     */
    public final int getInt(final String key) {
    	return prefs.getInt(key, -1);
    }
}
