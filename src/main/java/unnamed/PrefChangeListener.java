/*
 * Listens for changes to the preferences that PrefStore registers it on. Its callback ignores
 * every change.
 */
package unnamed;

import android.content.SharedPreferences;

/**
 * 系统参数修改监听注册类
 *
 */
final class PrefChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final PrefStore store;

    PrefChangeListener(PrefStore theStore) {
        store = theStore;
    }

    @Override
    public final void onSharedPreferenceChanged(final SharedPreferences prefs, final String key) {

    }
}
