package com.rallerel.searchengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KSearchEngineTest {

	@Test
	public void findsAWordOfTheCet4AssetsDictionary() {
		KSearchEngine engine = new KSearchEngine(RuntimeEnvironment.getApplication());
		engine.AddAssetsDict("cet4/");

		WordLine line = engine.getSimpleWordLine(0, "abandon");
		assertEquals(1, line.size());
		assertTrue(line.ExplainAt(0).startsWith("+abandon\n[əˈbændən]\nv. 放弃；抛弃\n#"));
		// the last headword of the part ends at the sentinel, not one char short
		assertTrue(engine.getSimpleWordLine(0, "aware").ExplainAt(0).endsWith("你意识到危险了吗？\n"));
		// the lookup is exact and case-sensitive
		assertEquals(0, engine.getSimpleWordLine(0, "Abandon").size());
		assertEquals(0, engine.getSimpleWordLine(0, "abandons").size());
	}
}
