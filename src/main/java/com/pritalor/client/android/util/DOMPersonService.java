/*
 * Downloads and parses an RSS-style XML document at a URL into News objects, one for each item
 * element. Both public methods run the same parse, so a channel list is just an item list whose
 * entries carry only title and link.
 */
package com.pritalor.client.android.util;

import com.pritalor.client.android.bean.News;

import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 用 DOM 解析网站的 XML：每个 item 是一条新闻（频道列表里只有 title 和 link），
 * 子元素名即 News 的字段名，webData 为正文 HTML
 */
public class DOMPersonService {

	// 频道列表
	public static ArrayList<News> getNewsType(String url) throws Exception {
		return getNews(url);
	}

	// 新闻列表
	public static ArrayList<News> getNews(String url) throws Exception {
		// Every item element at any depth counts. An empty document yields an empty list, and a
		// parse or network error propagates to the caller.
		NodeList items = DocumentBuilderFactory.newInstance()
				.newDocumentBuilder().parse(url).getElementsByTagName("item");
		ArrayList<News> newsList = new ArrayList<News>();
		for (int i = 0; i < items.getLength(); i++) {
			Element item = (Element) items.item(i);
			News news = new News();
			news.setTitle(getText(item, "title"));
			news.setLink(getText(item, "link"));
			news.setDescription(getText(item, "description"));
			news.setImage_small(getText(item, "image_small"));
			news.setImage_large(getText(item, "image_large"));
			news.setCategory(getText(item, "category"));
			news.setWebData(getText(item, "webData"));
			newsList.add(news);
		}
		return newsList;
	}

	private static String getText(Element item, String name) {
		// Matches descendants at any depth and takes the first in document order. An absent
		// element leaves the field null, and getTextContent joins all nested text.
		NodeList nodes = item.getElementsByTagName(name);
		if (nodes.getLength() == 0) {
			return null;
		}
		return nodes.item(0).getTextContent();
	}
}
