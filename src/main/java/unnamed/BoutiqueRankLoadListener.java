/*
 * Starts the boutique fragment's first load when the host reports it has loaded, then clears
 * autoLoad so later notifications do nothing.
 */
package unnamed;

final class BoutiqueRankLoadListener implements LoadFinishedListener {
    
    final BoutiqueRankFragment owner;
    
    BoutiqueRankLoadListener(BoutiqueRankFragment outer) {
        owner = outer;
    }
    
    @Override
    public final void onLoaded() {
        owner.loadIfAutoLoad();
        owner.autoLoad = false;
    }
}
