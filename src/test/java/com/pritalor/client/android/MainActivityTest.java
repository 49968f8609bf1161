/*
 * Drives MainActivity from the launcher, with feeds served from target/site, and checks the
 * channel bar, the tab bar, refresh, the back key and how a feed's list is built. Each test starts
 * afresh through AppHost.start, which waits for the first list to load. The helpers open a channel
 * or tab and then wait until that feed's list shows. One test rewrites the served lianghui feed,
 * and restoreLianghui copies the original back after every test, so every test sees the same file.
 */
package com.pritalor.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pritalor.client.android.bean.ApplicationData;
import com.pritalor.client.android.util.XmlParseUtil;
import com.pritalor.client.android.view.FavoriteActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static final String SITE = "http://www.dailypaper.example/script/iphone/";
	private static final String LIANGHUI = "target/site/script/iphone/lianghui.xml";
	private static final int[] TABS = { R.id.newest_layout, R.id.news_layout, R.id.comments_layout,
			R.id.favorite_layout, R.id.mores_layout };

	private static ViewGroup channelBar(MainActivity main) {
		return (ViewGroup) ((HorizontalScrollView) main.findViewById(R.id.myhorizontalscrollview)).getChildAt(0);
	}

	private static String channelTitle(MainActivity main) {
		return ((TextView) main.findViewById(R.id.channelTitle)).getText().toString();
	}

	private static int colour(MainActivity main, int colourId) {
		return main.getResources().getColor(colourId);
	}

	private static void open(MainActivity main, int viewId, String url) {
		open(main, main.findViewById(viewId), url);
	}

	/**
	 * Clicks the view, then waits up to 20 s until the hosted tab shows the list for that url; the
	 * url serves as the failure message.
	 */
	private static void open(MainActivity main, View view, String url) {
		view.performClick();
		assertTrue(url, AppHost.waitFor(() -> AppHost.loaded(main, url)));
	}

	/**
	 * A tab counts as selected when it has a background, so exactly the given tab must have one
	 * and the other four none.
	 */
	private static void assertSelectedTab(MainActivity main, int selected) {
		for (int tab : TABS) {
			assertEquals(tab == selected, main.findViewById(tab).getBackground() != null);
		}
	}

	@Test
	public void channelBarComesFromTheSiteAndATapOpensThatChannel() {
		MainActivity main = AppHost.start();
		// Waits until the fetched channel list replaces the built-in channels before the bar is
		// read.
		AppHost.waitFor(() -> channelBar(main).getChildAt(0).getId() != R.id.lianghui);
		ViewGroup bar = channelBar(main);
		String[] titles = { "中国版", "北京版", "国际版", "财经版" };
		assertEquals(titles.length, bar.getChildCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], ((TextView) bar.getChildAt(i)).getText().toString());
		}

		// Index 1 is the second fetched channel, whose feed is beijing.xml; only the tapped
		// channel turns red, and the other three stay white.
		bar.getChildAt(1).performClick();
		assertTrue(AppHost.waitFor(() -> AppHost.loaded(main, SITE + "beijing.xml")));

		assertEquals("北京版", channelTitle(main));
		assertEquals("胡同里的新书店", AppHost.headTitle(main));
		assertEquals(View.VISIBLE, main.findViewById(R.id.HorizontalScrollView01).getVisibility());
		assertEquals(colour(main, R.color.red), ((TextView) bar.getChildAt(1)).getCurrentTextColor());
		for (int i : new int[] { 0, 2, 3 }) {
			assertEquals(colour(main, R.color.white), ((TextView) bar.getChildAt(i)).getCurrentTextColor());
		}
	}

	@Test
	public void tabsOpenTheirListsAndShowWhichIsSelected() {
		MainActivity main = AppHost.start();
		// The first list after launch is the yaowen feed, with the first tab selected.
		assertTrue(AppHost.loaded(main, SITE + "yaowen.xml"));
		assertSelectedTab(main, R.id.newest_layout);
		AppHost.waitFor(() -> channelBar(main).getChildAt(0).getId() != R.id.lianghui);

		open(main, R.id.news_layout, SITE + "zhongguo.xml");
		assertSelectedTab(main, R.id.news_layout);
		assertEquals(View.VISIBLE, main.findViewById(R.id.HorizontalScrollView01).getVisibility());

		open(main, R.id.comments_layout, SITE + "pinglun.xml");
		assertSelectedTab(main, R.id.comments_layout);
		assertEquals("评论", channelTitle(main));
		// The comments tab hides the channel scroll view, and the favorites tab hides the whole
		// top bar, which the first tab brings back.
		assertEquals(View.GONE, main.findViewById(R.id.HorizontalScrollView01).getVisibility());

		// Favorites is not a feed, so instead of waiting for a list the test checks the type of
		// the hosted activity.
		main.findViewById(R.id.favorite_layout).performClick();
		assertTrue(AppHost.child(main) instanceof FavoriteActivity);
		assertSelectedTab(main, R.id.favorite_layout);
		assertEquals(View.GONE, main.findViewById(R.id.top_bar).getVisibility());

		open(main, R.id.newest_layout, SITE + "yaowen.xml");
		assertSelectedTab(main, R.id.newest_layout);
		assertEquals(View.VISIBLE, main.findViewById(R.id.top_bar).getVisibility());
	}

	@Test
	public void fixedChannelsOpenTheirListsAndBookReviewCompressesImages() {
		MainActivity main = AppHost.start();

		// the bar's own channels, shown until the site's channel list replaces them
		open(main, main.sports, SITE + "tiyu.xml");
		assertEquals("体育版", channelTitle(main));
		assertEquals(colour(main, R.color.red), main.sports.getCurrentTextColor());
		// The built-in channels use text_white when unselected, while the fetched channels above
		// use white.
		assertEquals(colour(main, R.color.text_white), main.china.getCurrentTextColor());
		assertEquals(false, ApplicationData.isCompress);

		open(main, main.book_review, SITE + "shuping.xml");
		// Image compression is off after opening sports and is switched on by opening book_review.
		assertEquals(true, ApplicationData.isCompress);
		assertEquals(colour(main, R.color.text_white), main.sports.getCurrentTextColor());
	}

	@Test
	public void refreshReloadsTheShownList() {
		MainActivity main = AppHost.start();
		// The cached list for the feed and the adapter on screen are both captured so the refresh
		// can be seen to replace each of them.
		ArrayList before = XmlParseUtil.newsMap.get(SITE + "yaowen.xml");
		ListAdapter shown = AppHost.list(main).getAdapter();

		main.findViewById(R.id.refresh).performClick();

		assertTrue(AppHost.waitFor(() -> AppHost.list(main).getAdapter() != shown));
		assertNotSame(before, XmlParseUtil.newsMap.get(SITE + "yaowen.xml"));
		assertEquals("城市地铁新线开通", AppHost.headTitle(main));
	}

	@Test
	public void aListLeftForAnotherTabNoLongerAnswersTheRefresh() {
		MainActivity main = AppHost.start();
		open(main, R.id.comments_layout, SITE + "pinglun.xml");
		// After the switch to the comments tab exactly one receiver is registered for refreshUi,
		// so the receiver of the list that was left must have been unregistered.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("refreshUi")).size());
	}

	@Test
	public void refreshOfflineShowsTheNoNetworkDialog() {
		MainActivity main = AppHost.start();
		// With no active network, the refresh click shows the no-network dialog at once; the test
		// reads it without waiting on any fetch.
		AppHost.offline();

		main.findViewById(R.id.refresh).performClick();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.newworknotuse), shadowOf(dialog).getTitle().toString());
	}

	@Test
	public void backAsksToQuit() {
		MainActivity main = AppHost.start();
		// Back goes straight to onKeyDown, and the latest dialog's message must be the exit
		// prompt.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.exit), shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void emptyFeedShowsTheTimeoutToast() {
		MainActivity main = AppHost.start();
		// This test takes the served lianghui feed to hold no stories, so the click ends in the
		// timeout toast with the refresh button back and its progress hidden.
		main.lianghui.performClick();
		AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(main.getString(R.string.timeout), ShadowToast.getTextOfLatestToast());
		assertRefreshShown(main);
	}

	@Test
	public void aShortFeedShowsItsStoryAndTheLastAdSlotThatOpensNothing() throws Exception {
		// Writes a feed of two items: the first, which has no webData, becomes the head story, and
		// the second is the only story in the list.
		Files.write(Paths.get(LIANGHUI), ("<rss><item><title>两会开幕</title><link>http://www.dailypaper.example/news/lh/1.html</link></item>"
				+ "<item><title>代表建言</title><link>http://www.dailypaper.example/news/lh/2.html</link><webData>正文</webData></item></rss>")
				.getBytes("UTF-8"));
		MainActivity main = AppHost.start();

		open(main, main.lianghui, SITE + "lianghui.xml");

		assertEquals("两会开幕", AppHost.headTitle(main));
		ListView list = AppHost.list(main);
		// Three rows: the header at 0, the second story at 1, and an ad slot at 2 whose item view
		// is visible and whose click starts no activity.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.item).getVisibility());
		list.performItemClick(null, 2, 2);
		assertNull(AppHost.nextStarted());
		// the head story has no large image: nothing is left loading
		assertRefreshShown(main);
	}

	private static void assertRefreshShown(MainActivity main) {
		// Shown means the refresh button is visible and its progress indicator is gone, so no load
		// is still counted as running.
		assertEquals(View.VISIBLE, main.findViewById(R.id.refresh).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.refresh_progress).getVisibility());
	}

	@After
	public void restoreLianghui() throws Exception {
		Files.copy(Paths.get("stubs/site/script/iphone/lianghui.xml"), Paths.get(LIANGHUI),
				StandardCopyOption.REPLACE_EXISTING);
	}
}
