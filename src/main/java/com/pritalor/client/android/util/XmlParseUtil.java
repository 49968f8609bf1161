package com.pritalor.client.android.util;

import android.util.Log;

import com.pritalor.client.android.bean.News;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class XmlParseUtil {

	/**
	 * Parsed news lists keyed by URL, shared by all callers: the fetch threads put into it while
	 * the UI thread reads and clears it, so every access is synchronized on the map.
	 */
	public static Map<String, ArrayList> newsMap;
	
	static {
		newsMap = Collections.synchronizedMap(new HashMap<String, ArrayList>());
	}

	
	/**
	 * Empties the cache only once it holds more than 10 URLs. The lists are cleared too, so lists
	 * handed out earlier become empty.
	 */
	public static void clearNewsMap() {
		
		if(newsMap != null && newsMap.size() > 10) {
			Log.v("","clearNews");
			synchronized (newsMap) {
				for (ArrayList value : newsMap.values()) {
				  if(value != null) {
					  value.clear();
				  }
				}
				newsMap.clear();
			}
		}
	}

	
	/**
	 * Uses the cached list unless refresh is true or nothing is cached. A fetch overwrites the
	 * entry, even with a null result.
	 */
	public static ArrayList<News> getNewsFromNet(String url ,
			boolean refresh) throws Throwable {
		ArrayList<News> arrayList = null;
		if (!refresh && newsMap.get(url) != null) {
			arrayList = newsMap.get(url);
		} else {
			Log.i("test","url : " + url);
			arrayList = DOMPersonService.getNews(url);
			newsMap.put(url, arrayList);
		}
		return arrayList;
	}
	
	/**
	 * Always fetches. Results are never cached.
	 */
	public static ArrayList<News> getNewsType(String url) throws Throwable {
		return DOMPersonService.getNewsType(url);
	}



}
