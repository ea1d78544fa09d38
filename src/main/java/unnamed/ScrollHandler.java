/*
 * Starts the next page load when a scroll state change happens with the footer visible. onScroll
 * records the index of the last visible entry, and onScrollStateChanged compares it with
 * adapter.getCount(), which equals the footer's index. For example, 20 app rows put the footer at
 * 20, and firstVisibleItem 14 with 7 visible gives 14 + 7 - 1 = 20. loadingMore prevents
 * overlapping loads until LoadAdsTask clears it.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;

final class ScrollHandler implements AbsListView.OnScrollListener {
    
    final RecommendListFragment owner;
    
    ScrollHandler(RecommendListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (owner.lastVisibleIndex == owner.adapter.getCount() && !owner.loadingMore) {
            // 设置状态
            owner.loadingMore = true;
            // 设置footer显示
            if (owner.getActivity() != null) {
                owner.moreText.setText(ResourceIds.stringId(owner.getActivity(), "kmob_more_app"));
            }
            // The footer switches to its loading look: text shown, icon hidden, spinner visible.
            owner.moreText.setVisibility(View.VISIBLE);
            owner.moreIcon.setVisibility(View.GONE);
            owner.moreProgress.setVisibility(View.VISIBLE);
            owner.loadData();
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        owner.lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }
}
