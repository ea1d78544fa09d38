/*
 * Starts the hot game fragment's first load when the host reports it has loaded, then clears
 * autoLoad so later notifications do nothing.
 */
package unnamed;

final class HotGameLoadListener implements LoadFinishedListener {
    
    HotGameLoadListener(HotGameFragment outer) {
        owner = outer;
    }
    
    final HotGameFragment owner;
    
    @Override
    public final void onLoaded() {
        owner.loadIfAutoLoad();
        owner.autoLoad = false;
    }
}
