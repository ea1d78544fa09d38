/*
 * Recommendation list fragment for one category. After the base setup it sets categoryType 115,
 * adds a URL-encoded query taken from a string resource and posid 3 to the shared request, and
 * hides rank numbers. It then registers a load listener with the host activity under key 2.
 * super.onActivityCreated must come first because it creates requestBuilder.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ijinshan.kingmob.ShowAppActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class BoutiqueRankFragment extends RecommendListFragment {
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        categoryType = 115;
        
        String selectedApps = getString(ResourceIds.stringId(getActivity(), "kmob_boutique_rank"));
        try {
            // If encoding fails, the unencoded resource text is sent.
            selectedApps = URLEncoder.encode(selectedApps, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        super.requestBuilder.add("q", selectedApps);
        super.requestBuilder.add("posid", "3");
        
        // 不显示排名
        super.showRank = false;
        
        BoutiqueRankLoadListener listener = new BoutiqueRankLoadListener(this);
        // The cast requires the host activity to be a ShowAppActivity.
        ShowAppActivity activity = (ShowAppActivity) getActivity();
        activity.registerLoadListener(listener, 2);
    }
}
