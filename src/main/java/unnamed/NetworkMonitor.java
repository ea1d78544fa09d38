/*
 * Lazily created singleton holding the current and last-reported network availability plus the
 * listener list that MonitorHandler reads. Both flags start from EnvUtils.isNetworkAvailable at
 * creation, so no change is reported until networkAvailable differs from lastState when a 1024
 * message reaches the handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.ijinshan.kingmob.recommend.RecommendManager;

import java.util.ArrayList;

public final class NetworkMonitor {
    private static NetworkMonitor instance = null;
    static String TAG = "RecommendNetExceptionHepler";
    static boolean debug = false;
    /**
     * Bound to the main looper, so listener callbacks run on the main thread.
     */
    private Handler handler = new MonitorHandler(this, Looper.getMainLooper());

    boolean networkAvailable;
    boolean lastState;
    ArrayList listeners = new ArrayList();

    private NetworkMonitor() {
        this.networkAvailable = EnvUtils
                .isNetworkAvailable(RecommendManager.mContext);
        this.lastState = this.networkAvailable;
    }

    public static synchronized NetworkMonitor getInstance() {
        if (instance == null) {
            instance = new NetworkMonitor();
        }
        return instance;
    }

    public final void removeListener(NetworkChangeListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }
}
