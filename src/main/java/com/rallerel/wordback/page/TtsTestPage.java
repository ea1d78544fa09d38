/*
 * A test page that speaks the typed text. The constructor inflates the layout so that onLoad can
 * find the field and the button. The button speaks through Main's engine, or shows a short toast
 * when that engine isn't there. The back key posts BackPageEvent.
 */
package com.rallerel.wordback.page;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.rallerel.wordback.Main;
import com.rallerel.wordback.R;
import com.rallerel.wordback.event.BackPageEvent;
import com.rallerel.wordback.struct.AbsPage;
import com.rallerel.wordback.syseng.SysEng;

/**
 * Speaks the typed text through Main's text-to-speech engine.
 */
public class TtsTestPage extends AbsPage {

	public TtsTestPage(Main main) {
		super(main);
		addView(R.layout.tts_test);
	}

	@Override
	public void onLoad() {
		final EditText text = (EditText) findViewById(R.id.tts_text);
		findViewById(R.id.tts_speak).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both the wrapper and its inner engine are checked, because either one can be
				// null here.
				if (main.ttsEngine != null && main.ttsEngine.ttsEngine != null) {
					main.ttsEngine.speak(text.getText().toString());
				} else {
					Toast.makeText(main, R.string.tts_not_ready, Toast.LENGTH_SHORT).show();
				}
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
		// The event runs after this handler returns, so the page leaves on a later turn of the UI
		// thread.
		SysEng.getInstance().runEvent(new BackPageEvent(main));
		return false;
	}
}
