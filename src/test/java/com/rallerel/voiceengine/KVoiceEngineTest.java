/*
 * Registers one voice pack under type 1 and reads clips out of it by word. An absent word, a
 * different case or an unregistered type gives nVoiceLen 0.
 */
package com.rallerel.voiceengine;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KVoiceEngineTest {

	@Test
	public void picksAWordsClipFromAPack() {
		KVoiceEngine engine = new KVoiceEngine();
		// The pack is read from the test resources path, relative to the working directory.
		engine.AddVoiceDicFile(1, "src/test/resources/tiny.v00");

		VoiceData data = engine.getVoiceData(1, "cat");
		assertEquals("CAT-clip", new String(data.voiceData, 0, data.nVoiceLen));
		// a two-letter word sits under the key 0 of the third level
		data = engine.getVoiceData(1, "at");
		assertEquals("AT-clip", new String(data.voiceData, 0, data.nVoiceLen));
		assertEquals(0, engine.getVoiceData(1, "cow").nVoiceLen);
		assertEquals(0, engine.getVoiceData(1, "Cat").nVoiceLen);
		// a type with no pack registered
		assertEquals(0, engine.getVoiceData(2, "cat").nVoiceLen);
	}
}
