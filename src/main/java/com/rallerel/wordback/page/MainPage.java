/*
 * Acts as the app's hub. Each of six buttons, wired in onLoad(), asks SysEng to run a
 * NextPageEvent that opens a freshly built page with the show animation. The back key closes the
 * whole activity instead of going to a previous page.
 */
package com.rallerel.wordback.page;

import android.view.View;
import android.widget.Button;

import com.rallerel.wordback.Main;
import com.rallerel.wordback.R;
import com.rallerel.wordback.event.NextPageEvent;
import com.rallerel.wordback.struct.AbsPage;
import com.rallerel.wordback.syseng.SysEng;
import com.rallerel.wordback.util.Const;

public class MainPage extends AbsPage {

	private Button btnButton1;
	private Button btnAlerm;
	private Button btnCanendar;
	private Button btnToIndex;
	private Button btnToMain;
	private Button btnToSetting;
	
	public MainPage(Main main) {
		super(main);
		addView(R.layout.main_page);
	}

	@Override
	public void onLoad() {
		// A new page object is created on every click, so no state carries over between visits to
		// the opened page.
		btnButton1 = (Button)findViewById(R.id.mp_button1);
		btnButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    SysEng.getInstance().runEvent(new NextPageEvent(main, new TestPage(main), Const.SHOW_ANIM, null));
			}
		});
		btnAlerm = (Button)findViewById(R.id.mp_alerm);
		btnAlerm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SysEng.getInstance().runEvent(new NextPageEvent(main, new AlermTestPage(main), Const.SHOW_ANIM, null));
			}
		});
		
		btnCanendar = (Button)findViewById(R.id.mp_calendar);
		btnCanendar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SysEng.getInstance().runEvent(new NextPageEvent(main, new CalendarPage(main), Const.SHOW_ANIM, null));
			}
		});
		
		btnToIndex = (Button)findViewById(R.id.mp_to_index);
		btnToIndex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This button opens SetStudySchedulePage, while btnToMain below opens IndexPage.
				SysEng.getInstance().runEvent(new NextPageEvent(main, new SetStudySchedulePage(main), Const.SHOW_ANIM, null));
			}
		});
		
		btnToMain = (Button)findViewById(R.id.mp_to_main);
		btnToMain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SysEng.getInstance().runEvent(new NextPageEvent(main, new IndexPage(main), Const.SHOW_ANIM, null));
			}
		});
		
		btnToSetting = (Button)findViewById(R.id.mp_to_setting);
		btnToSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SysEng.getInstance().runEvent(new NextPageEvent(main, new SettingPage(main), Const.SHOW_ANIM, null));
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
		// Finishing main ends the activity, so back from this page leaves the app rather than
		// running a BackPageEvent.
		main.finish();
		return false;
	}

}
