/*
 * Screen with three buttons. The back button, the home button and the Back key all fire
 * BackIndexPageEvent. The learn button pushes a new LearnMoreWordPage with the show animation.
 */
package com.rallerel.wordback.page;

import android.view.View;
import android.widget.Button;

import com.rallerel.wordback.Main;
import com.rallerel.wordback.R;
import com.rallerel.wordback.event.BackIndexPageEvent;
import com.rallerel.wordback.event.NextPageEvent;
import com.rallerel.wordback.struct.AbsPage;
import com.rallerel.wordback.syseng.SysEng;
import com.rallerel.wordback.util.Const;

public class TestFinishPage extends AbsPage {
	private Button btn_back;
	private Button btn_leanrword;
	private Button btn_gohomepage;
	
	public TestFinishPage(Main main) {
		super(main);
		addView(R.layout.test_finish);
	}

	@Override
	public void onLoad() {
		// The back and home buttons run the same event.
		btn_back=(Button)findViewById(R.id.btn_testhome_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SysEng.getInstance().runEvent(new BackIndexPageEvent(main));
			}
		});
		
		btn_leanrword=(Button)findViewById(R.id.btn_testfinish_learnword);
		btn_leanrword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A fresh LearnMoreWordPage is built on each tap.
				SysEng.getInstance().runEvent(
						new NextPageEvent(main, new LearnMoreWordPage(main),
								Const.SHOW_ANIM, null));
				
			}
		});
		
		btn_gohomepage=(Button)findViewById(R.id.btn_testfinish_gohomepage);
		btn_gohomepage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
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
		// The Back key fires the same event as the back and home buttons.
		SysEng.getInstance().runEvent(new BackIndexPageEvent(main));
		return false;
	}

}
