/*
 * Tests where a word's pronunciation comes from. An activity answering ACTION_CHECK_TTS_DATA is
 * registered and its check is answered with a pass, after which btn_voice speaks through
 * TextToSpeech. Once the book group's voice pack has been downloaded from the settings page, the
 * same button writes the word's clip to the cache file "voice" and plays it with MediaPlayer, and
 * TextToSpeech is no longer used. A second test checks that book class ids map to separate voice
 * pack files.
 */
package com.rallerel.wordback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.speech.tts.TextToSpeech;

import com.rallerel.wordback.util.Config;
import com.rallerel.wordback.util.Res;
import com.rallerel.wordback.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import standin.VoicePacks;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest extends ServedTest {

	@Test
	public void aWordIsSaidByTextToSpeechUntilTheBooksVoicePackIsDownloaded() throws Exception {
		// Without a resolvable activity for ACTION_CHECK_TTS_DATA, the app would start no check,
		// and the wait below would never end.
		ResolveInfo engine = new ResolveInfo();
		engine.activityInfo = new ActivityInfo();
		engine.activityInfo.packageName = "com.example.tts";
		engine.activityInfo.name = "CheckData";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA), engine);
		final Main main = App.startWithPlan(1, 3).get();
		Utils.saveString(main, "model_autovoice", "0");
		// The check is started for a result. The test waits for it and then returns
		// CHECK_VOICE_DATA_PASS so that the app sets up its TextToSpeech engine.
		App.waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
		Intent check = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
		App.idle(500);

		App.click(main, R.id.ip_start);
		App.card(main).findViewById(R.id.btn_voice).performClick();
		ShadowTextToSpeech tts = shadowOf(main.ttsEngine.ttsEngine);
		assertEquals("abandon", tts.getLastSpokenText());
		App.tap(main, R.id.btn_next);
		App.card(main).findViewById(R.id.btn_voice).performClick();
		assertEquals("ability", tts.getLastSpokenText());
		// Cleared so that the null read after the download shows that TextToSpeech was not used
		// again.
		tts.clearLastSpokenText();

		main.currentPage.onBackKey();
		App.idle(500);
		App.click(main, R.id.ip_setting);
		App.click(main, R.id.sp_voice_lib_download);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final File pack = new File(Res.getInstance().getVoiceDic().getFilePath());
		App.waitFor(() -> pack.exists());
		File clip = new File(main.getCacheDir(), "voice");
		// The clip path is given a 400 ms duration with no preparation delay, so ShadowMediaPlayer
		// can prepare and play the file the app writes there.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(400, 0));

		main.currentPage.onBackKey();
		App.idle(500);
		App.click(main, R.id.ip_start);
		App.card(main).findViewById(R.id.btn_voice).performClick();
		assertNull(tts.getLastSpokenText());
		// The cache file must hold exactly the clip for ability taken from the downloaded pack.
		assertArrayEquals(VoicePacks.clip("ability"), Files.readAllBytes(clip.toPath()));
	}

	@Test
	public void eachBookGroupHasItsOwnVoicePackFile() throws Exception {
		Main main = App.start().get();
		// Class ids 27 and 34 must give different pack paths, while 34 and 1 give the
		// cet46_help.v00 and cide.v00 files. The class ends at 1 so that the last path is read for
		// that class.
		Config.setWordLibClass(main, 27);
		String seniorHigh = Res.getInstance().getVoiceDic().getFilePath();
		Config.setWordLibClass(main, 34);
		String cet46 = Res.getInstance().getVoiceDic().getFilePath();
		Config.setWordLibClass(main, 1);
		assertNotEquals(seniorHigh, cet46);
		assertTrue(cet46.endsWith("cet46_help.v00"));
		assertTrue(Res.getInstance().getVoiceDic().getFilePath().endsWith("cide.v00"));
	}
}
