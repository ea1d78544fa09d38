/*
 * Restarts page loading when a connection returns after networkReady was false. It resets both
 * flags, unregisters itself so it fires once per registration, and runs a new LoadPageTask.
 */
package unnamed;

final class RecommendNetworkListener implements NetworkChangeListener {
    final RecommendActivity activity;

    RecommendNetworkListener(RecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onNetworkChanged(boolean isConnected) {
        if (!this.activity.networkReady && isConnected) {
            this.activity.requesting = false;
            this.activity.networkReady = true;
            this.activity.networkMonitor.removeListener(this);
            new LoadPageTask(this.activity).execute(new Void[]{null, null, null});
        }
    }
}
