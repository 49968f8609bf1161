/*
 * Checks that XmlParseUtil.clearNewsMap leaves the channel cache alone at ten entries, and at
 * eleven empties both the map and the cached lists.
 */
package com.pritalor.client.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlParseUtilTest {

	@Test
	public void cachedListsAreDroppedOnlyOnceThereAreMoreThanTen() {
		XmlParseUtil.newsMap.clear();
		// One list is shared by every key. Its becoming empty shows that the lists themselves are
		// cleared, not only the map.
		ArrayList list = new ArrayList();
		list.add("news");
		for (int i = 0; i < 10; i++) {
			XmlParseUtil.newsMap.put("url" + i, list);
		}
		XmlParseUtil.clearNewsMap();
		assertEquals(10, XmlParseUtil.newsMap.size());
		assertEquals(1, list.size());

		XmlParseUtil.newsMap.put("url10", list);
		XmlParseUtil.clearNewsMap();
		assertTrue(XmlParseUtil.newsMap.isEmpty());
		assertTrue(list.isEmpty());
	}
}
