/*
 * Background thread that fetches one page of ads from a URL and parses it into the AdCacheManager
 * while holding the adCache lock. It reports the outcome to the manager's handler as empty
 * messages: 4 for no response, 2 for a parsed page, 3 for a parse result of -1, and 5 for a result
 * of 5. When the handler is null, each report is dropped.
 */
package unnamed;

import org.json.JSONObject;

final class FetchPageThread extends Thread {
    final AdCacheManager loader;
    private final int page;
    private final String url;

    FetchPageThread(AdCacheManager adCacheManager, int page, String url) {
        super();
        this.loader = adCacheManager;
        this.page = page;
        this.url = url;
    }

    @Override
    public final void run() {
        JSONObject root = AdCacheManager.fetchAds(this.loader.context, this.page, this.url);
        if (root == null) {
            if (this.loader.handler != null) {
                this.loader.handler.sendEmptyMessage(4);
            }
            return;
        }
        int result = 0;
        // Parsing holds the adCache monitor, so code that synchronizes on the same cache cannot
        // change it mid-parse.
        synchronized (this.loader.adCache) {
            result = AdCacheManager.parseResult(this.loader, this.page, root);
        }
        if (result == 0) {
            if (this.loader.handler != null) {
                this.loader.handler.sendEmptyMessage(2);
                // Page 6 (6 + 1 == 7) also sends 5 after 2.
                if (this.page + 1 == 7) {
                    this.loader.handler.sendEmptyMessage(5);
                }
            }
        } else if (result == -1) {
            if (this.loader.handler != null) {
                this.loader.handler.sendEmptyMessage(3);
            }
        } else if (result == 5 && this.loader.handler != null) {
            this.loader.handler.sendEmptyMessage(5);
        }
    }
}
