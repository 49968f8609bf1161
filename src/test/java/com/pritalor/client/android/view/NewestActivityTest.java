/*
 * Tests the newest channel list in MainActivity and the Intents its rows build. The list has a
 * head story row followed by story rows. Thumbnails come from AsyncImageLoader.imageCache, and ad
 * slots sit at fixed positions. Opening a row wraps the story in HTML for BrowseNewsActivity,
 * leaves only a loading box when offline, and marks the row read; a row with only a link opens as
 * a page. Offline, a channel already cached in XmlParseUtil.newsMap is shown from that cache,
 * while an uncached one brings up the no-network dialog.
 */
package com.pritalor.client.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdView;
import com.pritalor.client.android.AppHost;
import com.pritalor.client.android.MainActivity;
import com.pritalor.client.android.R;
import com.pritalor.client.android.bean.AsyncImageLoader;
import com.pritalor.client.android.bean.News;
import com.pritalor.client.android.util.XmlParseUtil;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NewestActivityTest {

	private static final String SITE = "http://www.dailypaper.example/";
	/**
	 * This is the placeholder div opened before the large image. Its closing tag follows the img
	 * tag, or comes straight after the div when there is no image.
	 */
	private static final String LOADING_BOX = "<div style=\"background:url(file:///android_asset/detail_while_loading.png);"
			+ "width:300px ;height:200px;border:1px solid\">";

	private static View row(MainActivity main, int position) {
		ListView list = AppHost.list(main);
		return list.getAdapter().getView(position, null, list);
	}

	private static TextView text(View view, int id) {
		return (TextView) view.findViewById(id);
	}

	@Test
	public void listShowsTheHeadStoryRowsWithThumbnailsAndTwoAdSlots() {
		MainActivity main = AppHost.start();
		String thumbnail = SITE + "images/s2.png";
		// Waits first for the small image to reach the memory cache, then for the head image's
		// background to become a bitmap, before any row is checked.
		AppHost.waitFor(() -> AsyncImageLoader.imageCache.get(thumbnail) != null);
		ListAdapter adapter = AppHost.list(main).getAdapter();
		View head = row(main, 0);
		View image = head.findViewById(R.id.main_news_image);
		AppHost.waitFor(() -> image.getBackground() instanceof BitmapDrawable);

		assertEquals("城市地铁新线开通", text(head, R.id.main_news_title).getText().toString());
		assertEquals("要闻：城市地铁新线开通，详情请看正文。", text(head, R.id.main_news_content).getText().toString());
		assertTrue(image.getBackground() instanceof BitmapDrawable);
		// Eight rows: the head story at position 0 and seven story rows.
		assertEquals(8, adapter.getCount());
		View first = row(main, 1);
		assertEquals("冬季供暖全面启动", text(first, R.id.news_item_title).getText().toString());
		assertEquals("要闻：冬季供暖全面启动，详情请看正文。", text(first, R.id.news_item_content).getText().toString());
		assertSame(AsyncImageLoader.imageCache.get(thumbnail),
				((BitmapDrawable) ((ImageView) first.findViewById(R.id.news_item_image)).getDrawable()).getBitmap());
		// a story without a small image gets the not-exist thumbnail
		assertEquals(R.drawable.thumb_not_exist,
				shadowOf(((ImageView) row(main, 5).findViewById(R.id.news_item_image)).getDrawable()).getCreatedFromResId());
		for (int position = 1; position < adapter.getCount(); position++) {
			ViewGroup slot = (ViewGroup) row(main, position).findViewById(R.id.item);
			// Only row 3 and the last row, row 7 of 8 here, must show a slot whose single child is
			// an AdView. Every other slot must be hidden and must not hold one.
			boolean ad = position == 3 || position == adapter.getCount() - 1;
			assertEquals(ad, slot.getVisibility() == View.VISIBLE);
			assertEquals(ad, slot.getChildCount() == 1 && slot.getChildAt(0) instanceof AdView);
		}
	}

	@Test
	public void rowOrHeadOpensTheRewrittenStoryAndMarksItRead() {
		MainActivity main = AppHost.start();

		Intent intent = AppHost.openStory(main, 1);

		assertEquals(BrowseNewsActivity.class.getName(), intent.getComponent().getClassName());
		News news = (News) intent.getSerializableExtra("news");
		assertEquals("<h6 style=\"margin:2px\"><font size=5 Color=#5286A5>冬季供暖全面启动</font></h6>"
				+ "<h5 style=\"margin:0px\"><font size=2>本报记者 要闻</font></h5>" + LOADING_BOX
				+ "<img src=\"" + SITE + "images/l2.png\" width=\"300\" onerror=javascript:this.src="
				+ "\"content://com.android.htmlfileprovider/sdcard/pritalor/imageCache/l2.png\"></div>"
				+ "<p>冬季供暖全面启动。这是第2条新闻的正文。</p><h7><font Color=#4d4a4a>（编辑：王明）</font></h7>"
				+ "<div style=\"margin-top:5px\"><h8><font Color=#5e5d5d size=2>相关阅读：要闻</font></h8></div>"
				+ "<center><br><font Color=#5e5d5d size=2>&copy示例传媒版权所有</font></center>", news.getWebData());
		// Opening row 1 marked it read, so its title now has the news_is_read colour.
		View read = row(main, 1);
		assertEquals(main.getResources().getColor(R.color.news_is_read),
				text(read, R.id.news_item_title).getCurrentTextColor());
		// a row scrolled out is reused for an unread story
		View reused = AppHost.list(main).getAdapter().getView(4, read, AppHost.list(main));
		// The reused view must get black back rather than keep the read colour.
		assertEquals(main.getResources().getColor(R.color.black),
				text(reused, R.id.news_item_title).getCurrentTextColor());

		// The head story is opened by clicking head_news in row 0, and its web data uses the same
		// template.
		row(main, 0).findViewById(R.id.head_news).performClick();
		News head = (News) AppHost.nextStarted().getSerializableExtra("news");
		assertEquals(SITE + "news/yaowen/1.html", head.getLink());
		assertTrue(head.getWebData().startsWith("<h6 style=\"margin:2px\">"));
	}

	@Test
	public void offlineWithoutTheLargeImageTheStoryGetsOnlyTheLoadingBox() {
		MainActivity main = AppHost.start();
		// Going offline before row 2 is opened leaves its large image unavailable, so the story
		// gets no img tag.
		AppHost.offline();

		News news = (News) AppHost.openStory(main, 2).getSerializableExtra("news");

		assertTrue(news.getWebData().contains(LOADING_BOX + "</div><p>"));
		assertFalse(news.getWebData().contains("<img"));
	}

	@Test
	public void linkOnlyRowOpensItsLinkAsAPage() {
		MainActivity main = AppHost.start();

		// Row 6 has only a link. Its Intent carries the url with about and no_save_fav set, and
		// has no news.
		Intent intent = AppHost.openStory(main, 6);

		assertEquals(SITE + "special.html", intent.getStringExtra("url"));
		assertTrue(intent.getBooleanExtra("about", false));
		assertTrue(intent.getBooleanExtra("no_save_fav", false));
		assertEquals(null, intent.getSerializableExtra("news"));
	}

	@Test
	public void offlineALoadedChannelShowsItsCacheAndAnotherTheNoNetworkDialog() {
		MainActivity main = AppHost.start();
		// The cached yaowen list is kept to show later that it is reused. pinglun is removed so
		// that channel has no cache.
		ArrayList cached = XmlParseUtil.newsMap.get(SITE + "script/iphone/yaowen.xml");
		XmlParseUtil.newsMap.remove(SITE + "script/iphone/pinglun.xml");
		AppHost.offline();

		main.findViewById(R.id.comments_layout).performClick();
		// The comments channel has no cache, so offline it shows the newworknotuse dialog.
		assertEquals(main.getString(R.string.newworknotuse),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		main.findViewById(R.id.newest_layout).performClick();
		assertTrue(AppHost.waitFor(() -> AppHost.loaded(main, SITE + "script/iphone/yaowen.xml")));
		// assertSame shows that the very list object from the cache is used, not a new parse.
		assertSame(cached, XmlParseUtil.newsMap.get(SITE + "script/iphone/yaowen.xml"));
		assertEquals("城市地铁新线开通", AppHost.headTitle(main));
	}
}
