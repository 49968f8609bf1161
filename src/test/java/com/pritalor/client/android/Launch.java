/*
 * Starts the app from the launcher inside Robolectric and prints the main screen: the channel
 * title, each channel in the bar, the head story and every list row. AppHost does the launching
 * and the waiting, and this class only reads views.
 */
package com.pritalor.client.android;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): Robolectric hosts the app as Android would; it is launched from
 * the launcher against the stand-in site, and what the main screen shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() {
		MainActivity main = AppHost.start();
		// the site's channel list replaces the bar's own channels
		AppHost.waitFor(() -> channels(main).getChildAt(0).getId() != R.id.lianghui);
		System.out.println("== " + ((TextView) main.findViewById(R.id.channelTitle)).getText() + " ==");
		StringBuilder bar = new StringBuilder("Channels:");
		ViewGroup row = channels(main);
		for (int i = 0; i < row.getChildCount(); i++) {
			bar.append(" [").append(((TextView) row.getChildAt(i)).getText()).append("]");
		}
		System.out.println(bar);
		ListView list = AppHost.list(main);
		ListAdapter adapter = list.getAdapter();
		View head = adapter.getView(0, null, list);
		System.out.println("Head story: " + text(head, R.id.main_news_title) + " - " + text(head, R.id.main_news_content));
		// Position 0 is the head story header, so rows start at 1. A row is classed by which view
		// is visible: the item view means an ad, news_item_adv means a link whose tag is printed,
		// and otherwise it is a story.
		for (int i = 1; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, list);
			if (item.findViewById(R.id.item).getVisibility() == View.VISIBLE) {
				System.out.println(i + ". [ad]");
			} else if (item.findViewById(R.id.news_item_adv).getVisibility() == View.VISIBLE) {
				System.out.println(i + ". [link] " + item.findViewById(R.id.news_item_adv).getTag());
			} else {
				System.out.println(i + ". " + text(item, R.id.news_item_title) + " - " + text(item, R.id.news_item_content));
			}
		}
	}

	private static ViewGroup channels(MainActivity main) {
		// The scroll view's single child is the row holding the channel views.
		return (ViewGroup) ((HorizontalScrollView) main.findViewById(R.id.myhorizontalscrollview)).getChildAt(0);
	}

	private static CharSequence text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText();
	}
}
