/*
 * Runs KSearchEngine against the cet4 assets dictionary, looking up exact headwords in part 0 and
 * stepping the word list. It also checks that a part missing a file is refused and that UnZipFile
 * recreates an archive's folders.
 */
package com.rallerel.searchengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KSearchEngineTest {

	@Test
	public void findsAWordOfTheCet4AssetsDictionary() {
		KSearchEngine engine = new KSearchEngine(RuntimeEnvironment.getApplication());
		// Loads every dictionary part under the assets folder cet4/.
		engine.AddAssetsDict("cet4/");

		WordLine line = engine.getSimpleWordLine(0, "abandon");
		assertEquals(1, line.size());
		// An entry is the headword after '+', then the phonetic line, then the meaning, then a
		// line beginning with '#'.
		assertTrue(line.ExplainAt(0).startsWith("+abandon\n[əˈbændən]\nv. 放弃；抛弃\n#"));
		// the last headword of the part ends at the sentinel, not one char short
		assertTrue(engine.getSimpleWordLine(0, "aware").ExplainAt(0).endsWith("你意识到危险了吗？\n"));
		// the lookup is exact and case-sensitive
		assertEquals(0, engine.getSimpleWordLine(0, "Abandon").size());
		assertEquals(0, engine.getSimpleWordLine(0, "abandons").size());
	}

	@Test
	public void aResultStaysWhileOtherWordsAreLookedUpAndTheWordListStepsBothWays() {
		KSearchEngine engine = new KSearchEngine(RuntimeEnvironment.getApplication());
		engine.AddAssetsDict("cet4/");
		// first is checked after another lookup, so a returned WordLine must keep its own text.
		WordLine first = engine.getSimpleWordLine(0, "abandon");
		engine.getSimpleWordLine(0, "aware");
		assertTrue(first.ExplainAt(0).startsWith("+abandon\n"));

		// Positions the word list at abandon, the part's first headword, and aware is the part's
		// last, as the first test also relies on.
		engine.FindWordList("abandon", 1);
		// before the first entry it wraps to the last
		assertEquals("aware", engine.PrevWord());
	}

	@Test
	public void aDictionaryPartWithoutItsWordListIsRefusedAndAFolderedArchiveUnpacks() throws Exception {
		File dir = Files.createTempDirectory("dic").toFile();
		Files.write(new File(dir, "0.dix").toPath(), new byte[] { 'a', 0 });
		Files.write(new File(dir, "0.idx").toPath(), new byte[] { 0, 0 });
		FileDicInfo part = new FileDicInfo(dir.getPath() + "/");
		// Both 0.dix and 0.idx exist, yet setDicIdx(0) must answer EIdxFileNotFound.
		assertEquals(SearchEngine.EIdxFileNotFound, part.setDicIdx(0));

		File zip = new File(dir, "pack.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// The folder entry comes before its file, and UnZipFile must write the file under
			// out/voice/.
			out.putNextEntry(new ZipEntry("voice/"));
			out.putNextEntry(new ZipEntry("voice/a.v00"));
			out.write("clip".getBytes());
		}
		assertTrue(ZipDicInfo.UnZipFile(zip.getPath(), dir.getPath() + "/out/"));
		assertEquals("clip", new String(Files.readAllBytes(new File(dir, "out/voice/a.v00").toPath())));
	}
}
