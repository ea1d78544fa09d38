/*
 * Fetches one page of ads in the background and merges it into the fragment's list on the UI
 * thread. doInBackground builds the URL from the shared parameters plus the page number, loads
 * JSON through JsonCacheLoader and lets the fragment parse it, recording an outcome code in
 * loadResult; a null response gives code 192. onPostExecute adds the items, switches the footer or
 * the empty views by that code, creates the adapter and action handler on the first non-empty
 * list, and finally clears loadingMore.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONObject;

final class LoadAdsTask extends CompatAsyncTask {
    
    LoadAdsTask(RecommendListFragment outer) {
        owner = outer;
    }
    
    final RecommendListFragment owner;

    @Override
    protected final Object doInBackground(Object... params) {
        ArrayList adData = null;
        if (this.isCancelled()) {
            return adData;
        }

        loadResult = new LoadResult();
        // pageNumber only grows after a successful page, so a failed page is requested again with
        // the same value; page 2 gives "...&pg=2".
        String baseUrl = owner.requestBuilder.toQueryString() + "&pg=" + owner.pageNumber;
        JsonCacheLoader loader = new JsonCacheLoader(owner.getActivity());
        JSONObject response = loader.loadJsonByType(owner.getActivity(), baseUrl,
                EnvUtils.getFilesDirPath(), owner.startPosition, owner.itemCount, owner.categoryType);
        if (response == null) {
            loadResult.code = 192;
            return null;
        }

        adData = owner.parseAds(response, loadResult);
        return adData;
    }
    
    /**
     * A new instance for each run, written in the background and read in onPostExecute.
     */
    private LoadResult loadResult;

    @Override
    protected final void onPostExecute(Object result) {
        ArrayList adData = (ArrayList) result;
        // Results are dropped when the fragment is detached or its activity is finishing.
        if (owner.getActivity() == null || owner.getActivity().isFinishing()) {
            return;
        }

        if (this.isCancelled()) {
            return;
        }

        if (adData != null && adData.size() > 0) {
            owner.appList.addAll(adData);
        }
        
        switch (loadResult.code) {
        case 191:
            // 加载完成
            owner.removeLoadMore();
            break;
        case 190:
            // 加载成功
            owner.showContent();
            break;
        case 192:
            // 请求失败
            owner.showEmptyState();
            break;
        case 193:
            // 加载失败
            owner.showLoadFailed();
            break;
        }
        
        // 更新数据
        if (!owner.appList.isEmpty()) {
            if (owner.adapter == null) {
                // The adapter receives appList itself, so later addAll calls reach it without
                // copying.
                owner.adapter = new AppListAdapter(owner, owner.appList, owner.showRank);
                owner.listView.setAdapter(owner.adapter);
                // 设置actionHandler
                if (owner.getActivity() != null) {
                    owner.actionHandler = new RecommendButtonController(owner.getActivity(),
                            owner.adRequestConfig, owner.adapter);
                }
            }
            // Only a successful page triggers a redraw here.
            if (loadResult.code == 190) {
                // 加载成功
                // 重绘
                owner.adapter.notifyDataSetChanged();
            }
        }
        
        // Cleared on every completed run, failures included, so scrolling can trigger another
        // attempt.
        owner.loadingMore = false;
    }
}
