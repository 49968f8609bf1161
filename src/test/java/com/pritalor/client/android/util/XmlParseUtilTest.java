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
		XmlParseUtil.hashMap.clear();
		ArrayList list = new ArrayList();
		list.add("news");
		for (int i = 0; i < 10; i++) {
			XmlParseUtil.hashMap.put("url" + i, list);
		}
		XmlParseUtil.clearImageMap();
		assertEquals(10, XmlParseUtil.hashMap.size());
		assertEquals(1, list.size());

		XmlParseUtil.hashMap.put("url10", list);
		XmlParseUtil.clearImageMap();
		assertTrue(XmlParseUtil.hashMap.isEmpty());
		assertTrue(list.isEmpty());
	}
}
