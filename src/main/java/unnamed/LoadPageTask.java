/*
 * Loads the next page of the recommendation list off the UI thread and passes a status code to
 * RecommendActivity.showState on the UI thread. It reads and writes the activity's appMap,
 * pageIndex, loaded and total fields directly. pageIndex is only advanced by showState after a 190
 * result, so a failed page is requested again with the same index.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public final class LoadPageTask extends AsyncTask {
    final RecommendActivity activity;

    @Override
    protected final Object doInBackground(Object[] params) {
        int status;
        // The first run creates the map and starts at startPage; later runs continue from
        // pageIndex.
        if (this.activity.appMap == null) {
            this.activity.appMap = new LinkedHashMap();
            this.activity.pageIndex = this.activity.startPage;
        }
        // With the initial values (loaded 0, total 10000) a load goes ahead. Once parsePage has
        // summed counts up to the reported total, 191 ends paging.
        if (this.activity.loaded >= this.activity.total) {
            // every page has been loaded
            status = 191;
        } else {
            // urlFormat takes the page number; for example, pageIndex 3 fills %d with 3.
            String url = String.format(this.activity.urlFormat, Integer.valueOf(this.activity.pageIndex));
            JsonCacheLoader jloader = new JsonCacheLoader(this.activity);
            JSONObject data = jloader.loadJsonByType(this.activity, url,
                EnvUtils.getFilesDirPath(), this.activity.listType, this.activity.pageCount, this.activity.rankType);
            if (data == null) {
                status = 192;
            } else {
                status = this.activity.parsePage(data);
            }
        }
        return Integer.valueOf(status);
    }

    @Override
    protected final void onPostExecute(Object status) {
        this.activity.showState(((Integer) status).intValue());
    }

    protected LoadPageTask(RecommendActivity activity) {
        super();
        this.activity = activity;
    }
}
