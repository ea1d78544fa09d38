/*
 * Sets up Android text-to-speech in asynchronous steps: init launches the TTS data check, the
 * owner forwards its result to onActivityResult, which creates the engine with this object as
 * listener, and onInit switches it to US English once ready.
 */
package com.rallerel.wordback.util;

import android.app.Activity;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

import com.rallerel.wordback.interfaces.IOnActivityResult;

import java.util.Locale;

public class TTSEngine implements IOnActivityResult, TextToSpeech.OnInitListener
{
	private Activity main = null;
	public TextToSpeech ttsEngine = null;

	public TTSEngine(Activity main)
	{
		this.main = main;
	}

	public void init()
	{
		Intent checkIntent = new Intent();
		checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		if (checkIntent.resolveActivity(main.getPackageManager()) != null)
		{
			main.startActivityForResult(checkIntent, 998);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 998 matches the request code used in init; other results are ignored.
		if (requestCode == 998)
		{
			switch (resultCode)
			{
				case 1:
					// success, create the TTS instance
					ttsEngine = new TextToSpeech(main.getBaseContext(), this);
					break;
				default:
					android.util.Log.v("wordback", "Got a failure. TTS apparently not available");
					break;
			}

		}
	}

	@Override
	public void onInit(int status)
	{
		android.util.Log.e("init", "init finish");
		if (status == TextToSpeech.SUCCESS)
		{
			ttsEngine.setLanguage(Locale.US);
		}
	}

	/**
	 * ttsEngine exists only after a passing check, so speak and setLanguage throw before that.
	 * Strings for which Utils.GetLangFlag returns 1 are skipped, and QUEUE_ADD plays after any
	 * current speech.
	 */
	public void speak(String str)
	{
		if (Utils.GetLangFlag(str) != 1)
		{
			ttsEngine.speak(str, TextToSpeech.QUEUE_ADD, null);
			android.util.Log.e("wordback", "tts str " + str);
		}
	}

	public void shutdown()
	{
		if (ttsEngine != null)
			ttsEngine.shutdown();
	}

	public void setLanguage(Locale loc)
	{
		ttsEngine.setLanguage(loc);
	}
}
