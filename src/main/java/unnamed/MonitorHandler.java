/*
 * Handler on the given looper that tells NetworkChangeListeners about connectivity changes tracked
 * by a NetworkMonitor. On message 1024 it compares networkAvailable with lastState; only when they
 * differ does it call every listener, from the end of the list to its start, and then record the
 * new state, so repeated messages without a change do nothing.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

final class MonitorHandler extends Handler {
    final NetworkMonitor monitor;

    MonitorHandler(NetworkMonitor monitor, Looper looper) {
        super(looper);
        this.monitor = monitor;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1024:
                if (monitor.lastState != monitor.networkAvailable) {
                    if (NetworkMonitor.debug) {
                        Log.i("KBattery",
                                LogUtils
                                        .formatMessage(NetworkMonitor.TAG, "state changed from pre"));
                    }

                    if (monitor.listeners != null) {
                        int count = monitor.listeners.size();
                        if (count > 0) {
                            // Walking backwards lets a listener remove itself during its call
                            // without skipping the ones not yet called.
                            for (int i = count - 1; i >= 0; i--) {
                                ((NetworkChangeListener) monitor.listeners
                                        .get(i)).onNetworkChanged(monitor.networkAvailable);
                            }
                        }
                    }
                    monitor.lastState = monitor.networkAvailable;
                }
                break;
        }
    }
}
