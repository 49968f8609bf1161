package com.pritalor.client.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritalor.client.android.AppHost;
import com.pritalor.client.android.MainActivity;
import com.pritalor.client.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

	/**
	 * Clicks the given view, checks that the main screen's child is a MoreActivity, and returns
	 * that child's list.
	 */
	private static ListView openMore(MainActivity main, int viewId) {
		main.findViewById(viewId).performClick();
		assertTrue(AppHost.child(main) instanceof MoreActivity);
		return (ListView) AppHost.child(main).findViewById(R.id.listView);
	}

	@Test
	public void channelEntryShowsItsStoriesUnderTheBackArrowThatReturnsToMore() {
		MainActivity main = AppHost.start();
		ListView more = openMore(main, R.id.mores_layout);
		String[] names = { "汽车版", "房产版", "书评版", "新知版", "乐活版", "关于我们", "版权声明" };
		assertEquals(names.length, more.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			View row = more.getAdapter().getView(i, null, more);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.name)).getText().toString());
		}

		more.performItemClick(null, 0, 0);

		// Waits until AppHost reports qiche.xml loaded into main before reading the head title.
		assertTrue(AppHost.waitFor(() -> AppHost.loaded(main, "http://www.dailypaper.example/script/iphone/qiche.xml")));
		assertEquals("冬季用车保养指南", AppHost.headTitle(main));
		// The channel's name travels to the child as the back_title extra.
		assertEquals("汽车版", AppHost.child(main).getIntent().getStringExtra("back_title"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.more_back_iamge1).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.logo).getVisibility());

		openMore(main, R.id.more_back_iamge1);
		assertEquals(View.GONE, main.findViewById(R.id.more_back_iamge1).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.logo).getVisibility());
	}

	@Test
	public void aboutShowsItsPageAndItsButtonMailsTheLink() {
		MainActivity main = AppHost.start();
		ListView more = openMore(main, R.id.mores_layout);

		more.performItemClick(null, 5, 5);
		Intent intent = AppHost.nextStarted();
		assertEquals(BrowseNewsActivity.class.getName(), intent.getComponent().getClassName());
		// The more flag makes the page a non-story page: share is hidden and the favourite place
		// sends mail instead of saving.
		assertTrue(intent.getBooleanExtra("more", false));
		BrowseNewsActivity about = Robolectric.buildActivity(BrowseNewsActivity.class, intent).setup().get();

		String page = "http://www.dailypaper.example/about.html";
		assertEquals(page, shadowOf((WebView) about.findViewById(R.id.webView)).getLastLoadedUrl());
		assertEquals(View.GONE, about.findViewById(R.id.share).getVisibility());
		about.findViewById(R.id.fav_layout).performClick();
		Intent mail = AppHost.nextStarted();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The mail text is visit_pritalor_content followed by the page's own URL.
		assertEquals(about.getString(R.string.visit_pritalor_content) + page, mail.getStringExtra(Intent.EXTRA_TEXT));

		more.performItemClick(null, 6, 6);
		Intent copyright = AppHost.nextStarted();
		assertEquals("http://www.dailypaper.example/copyright.html", copyright.getStringExtra("url"));
		assertEquals(false, copyright.getBooleanExtra("about", true));
		// the page has no story: its empty share and favourite places open nothing
		BrowseNewsActivity noStory = Robolectric.buildActivity(BrowseNewsActivity.class, copyright).setup().get();
		// The last dialog before the clicks is kept, so the check below shows that neither click
		// opened a new one.
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		noStory.findViewById(R.id.share_layout).performClick();
		noStory.findViewById(R.id.fav_layout).performClick();
		assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
		assertNull(AppHost.nextStarted());
	}
}
