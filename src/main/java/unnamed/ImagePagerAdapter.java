/*
 * Pager adapter whose pages are a fixed list of prebuilt views, each page object being the View
 * itself. instantiateItem adds the view at index 0 of the ViewPager and returns it, destroyItem
 * removes it, and isViewFromObject compares by identity. Because getItemPosition returns
 * POSITION_NONE, the pager treats every page as gone on notifyDataSetChanged and rebuilds them
 * all. No state is saved, since saveState returns null.
 */
package unnamed;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public final class ImagePagerAdapter extends PagerAdapter {
    private List pages;

    public ImagePagerAdapter(List pages) {
        this.pages = pages;
    }

    @Override
    public final int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public final void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public final void finishUpdate(View container) {
    }

    @Override
    public final int getCount() {
        return pages.size();
    }

    @Override
    public final Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView((View) pages.get(position), 0);
        return pages.get(position);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final void restoreState(Parcelable parcelable, ClassLoader classLoader) {
    }

    @Override
    public final Parcelable saveState() {
        return null;
    }

    @Override
    public final void startUpdate(View container) {
    }
}
