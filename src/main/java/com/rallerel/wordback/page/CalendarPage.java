/*
 * Hosts the study calendar and a slide-out menu. onLoad adds a freshly built BaseCalendarView to
 * its container, then wires the menu button to toggle the menu with hide and show animations. Each
 * menu item first hides the menu, then moves to the random test page, note page, index page or
 * settings page. The title back button and the back key lead back to the index page, and the back
 * key first closes an open menu instead.
 */
package com.rallerel.wordback.page;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.rallerel.wordback.Main;
import com.rallerel.wordback.R;
import com.rallerel.wordback.comui.BaseCalendarView;
import com.rallerel.wordback.event.BackIndexPageEvent;
import com.rallerel.wordback.event.NextPageEvent;
import com.rallerel.wordback.interfaces.MGoneAinm;
import com.rallerel.wordback.interfaces.MVisibleAinm;
import com.rallerel.wordback.struct.AbsPage;
import com.rallerel.wordback.syseng.SysEng;
import com.rallerel.wordback.util.Const;
import com.rallerel.wordback.util.Log;
import com.umeng.analytics.MobclickAgent;

public class CalendarPage extends AbsPage {
	private BaseCalendarView calendarView;
	private RelativeLayout rlMenu;
	private RelativeLayout rlCalendar;

	public CalendarPage(Main main) {
		super(main);
		addView(R.layout.canendar_page);
	}

	@Override
	public void onLoad() {
		// Timestamps before and after building the calendar view, logged at error level under the
		// "caltrace" tag, measure how long that construction takes.
		Log.e("caltrace", "calendar page load time is "
				+ System.currentTimeMillis());
		rlCalendar = (RelativeLayout) findViewById(R.id.cp_calendar_view);
		calendarView = new BaseCalendarView(main);
		rlCalendar.addView(calendarView);
		// Opaque light gray, with red, green and blue all at 245.
		rlCalendar.setBackgroundColor(Color.argb(255, 245, 245, 245));
		Log.e("caltrace", "calendar page load finish time is "
				+ System.currentTimeMillis());
		rlMenu = (RelativeLayout) findViewById(R.id.ip_menu);

		// A single hide animation is built once and shared by the overlay touch handler and the
		// menu button, while a new show animation is built on each opening.
		final MGoneAinm goneAnim = new MGoneAinm(main, rlMenu,
				findViewById(R.id.main_menu));
		// Any touch on the menu overlay starts the hide animation; returning false leaves the
		// touch unconsumed so the view's normal handling still runs.
		rlMenu.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				goneAnim.ShowAnim();
				return false;
			}
		});

		Button btnMenu = (Button) findViewById(R.id.cp_menu);
		btnMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu button toggles: visible means animate closed, otherwise animate open.
				if (rlMenu.getVisibility() == View.VISIBLE) {
					goneAnim.ShowAnim();
				} else {
					MVisibleAinm anim = new MVisibleAinm(main, rlMenu,
							findViewById(R.id.main_menu));
					anim.ShowAnim();
				}
			}
		});
		Button btnMenuSelf = (Button) findViewById(R.id.cp_self_test);
		btnMenuSelf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu is hidden at once without animation before navigating, so it is not
				// left open over this page.
				rlMenu.setVisibility(View.INVISIBLE);
				SysEng.getInstance().runEvent(
						new NextPageEvent(main, new RandomTestHomePage(main),
								Const.SHOW_ANIM, null));
			}
		});
		Button btnMenuNewword = (Button) findViewById(R.id.cp_newword_book);
		btnMenuNewword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rlMenu.setVisibility(View.INVISIBLE);
				SysEng.getInstance().runEvent(
						new NextPageEvent(main, new NotePage(main),
								Const.SHOW_ANIM, null));
			}
		});
		Button btnMenuCanendar = (Button) findViewById(R.id.cp_main_page);
		btnMenuCanendar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rlMenu.setVisibility(View.INVISIBLE);
				SysEng.getInstance().runEvent(new BackIndexPageEvent(main));
				MobclickAgent.onEvent(main, "ClickMainPage");
			}
		});
		Button btnMenuSetting = (Button) findViewById(R.id.cp_setting);
		btnMenuSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rlMenu.setVisibility(View.INVISIBLE);
				SysEng.getInstance().runEvent(
						new NextPageEvent(main, new SettingPage(main),
								Const.SHOW_ANIM, null));
			}
		});

		Button btnBack = (Button) findViewById(R.id.title_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the back key, this button always returns to the index page, closing the
				// menu first if it is open.
				if (rlMenu.getVisibility() == View.VISIBLE) {
					rlMenu.setVisibility(View.GONE);
				}

				SysEng.getInstance().runEvent(new BackIndexPageEvent(main));
			}
		});
	}

	@Override
	public void onReload() {

	}

	@Override
	public void onExit() {

	}

	@Override
	public boolean onBackKey() {
		// Back key with the menu open only closes it; a second press returns to the index page.
		if (rlMenu.getVisibility() == View.VISIBLE) {
			rlMenu.setVisibility(View.GONE);
		} else {
			SysEng.getInstance().runEvent(new BackIndexPageEvent(main));
		}
		return false;
	}
}
