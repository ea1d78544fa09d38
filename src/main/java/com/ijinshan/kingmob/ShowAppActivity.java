/*
 * Pages three tab fragments through a FragmentPagerAdapter and uses the indicator's children as
 * clickable headers. Selecting a page, by swipe or by header click, recolors the headers and wakes
 * that tab's registered load listener. A listener that registers while its tab is already current
 * is woken at once. So the first tab loads whether its fragment registers before or after
 * onCreate's own call for index 0.
 */
package com.ijinshan.kingmob;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ijinshan.kingmob.bean.AppInfo;

import unnamed.AppListFragment;
import unnamed.AppSelectListener;
import unnamed.BoutiqueRankFragment;
import unnamed.HotGameFragment;
import unnamed.LoadFinishedListener;
import unnamed.ResourceIds;

/**
 * The recommended apps: tabs with the app list, the hot games and the boutique rank. A tab loads
 * its list when it is first shown.
 */
public class ShowAppActivity extends FragmentActivity implements AppSelectListener {

	/**
	 * One slot per tab, indexed like the pager pages. A slot stays null until its fragment
	 * registers, and a later registration for the same index replaces the earlier one.
	 */
	private final LoadFinishedListener[] loadListeners = new LoadFinishedListener[3];
	private ViewPager pager;
	private ViewGroup tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.layoutId(this, "kmob_activity_show_app"));
		tabs = (ViewGroup) findViewById(ResourceIds.viewId(this, "kmob_recommend_pager_indicator"));
		pager = (ViewPager) findViewById(ResourceIds.viewId(this, "kmob_recommend_pager"));
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public Fragment getItem(int position) {
				return position == 0 ? new AppListFragment() : position == 1 ? new HotGameFragment()
						: new BoutiqueRankFragment();
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				shown(position);
			}
		});
		// Header i selects page i, so the indicator's children must be in the same order as the
		// pages.
		for (int i = 0; i < tabs.getChildCount(); i++) {
			final int tab = i;
			tabs.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					pager.setCurrentItem(tab);
				}
			});
		}
		shown(0);
	}

	/** A tab's list hears through the listener when the tab is shown. */
	public void registerLoadListener(LoadFinishedListener listener, int index) {
		loadListeners[index] = listener;
		// Only the current page is woken here; the other tabs wait for shown to run when they are
		// selected.
		if (index == pager.getCurrentItem()) {
			listener.onLoaded();
		}
	}

	private void shown(int index) {
		// Every indicator child is cast to TextView, so the indicator must hold only text views.
		for (int i = 0; i < tabs.getChildCount(); i++) {
			((TextView) tabs.getChildAt(i)).setTextColor(getResources().getColor(
					ResourceIds.colorId(this, i == index ? "kmob_tab_selected" : "kmob_tab_normal")));
		}
		if (loadListeners[index] != null) {
			loadListeners[index].onLoaded();
		}
	}

	/** The list has opened the app's detail page; the host has nothing more to do. */
	public void onAppSelected(AppInfo appInfo) {
	}
}
