/*
 * A simple menu page: its back button fires a BackPageEvent, and its TTS button pushes a new
 * TtsTestPage with the show animation.
 */
package com.rallerel.wordback.page;

import android.view.View;
import android.widget.Button;

import com.rallerel.wordback.Main;
import com.rallerel.wordback.R;
import com.rallerel.wordback.event.BackPageEvent;
import com.rallerel.wordback.event.NextPageEvent;
import com.rallerel.wordback.struct.AbsPage;
import com.rallerel.wordback.syseng.SysEng;
import com.rallerel.wordback.util.Const;

public class TestPage extends AbsPage {
	private Button btnBack;
	private Button btnTts;

	public TestPage(Main main) {
		super(main);
		addView(R.layout.test_page);
	}

	@Override
	public void onLoad() {
		btnBack = (Button) findViewById(R.id.tp_back);
		btnBack.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				SysEng.getInstance().runEvent(
						new BackPageEvent(main));	
			}
		});
		
		// Each click builds a fresh TtsTestPage instance rather than reusing one.
		btnTts = (Button) findViewById(R.id.tp_tts);
		btnTts.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SysEng.getInstance().runEvent(
						new NextPageEvent(main, new TtsTestPage(main),Const.SHOW_ANIM,null));	
			}
		});
	}

	@Override
	public void onReload() {
		
	}

	@Override
	public void onExit() {
	
	}

	/**
	 * The hardware back key takes the same path as the back button, and this method hands false
	 * back to its caller.
	 */
	@Override
	public boolean onBackKey() {
		SysEng.getInstance().runEvent(
				new BackPageEvent(main));		
		return false;
	}
	
}
