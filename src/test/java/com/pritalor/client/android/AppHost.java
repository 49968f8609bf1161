package com.pritalor.client.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Runs the app as Android would: from the launcher, with the main looper turning. */
public final class AppHost {

	/** Turns the main looper (the fetch threads post to it) until the condition holds, 20 s at most. */
	public static boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Launches WelComeActivity and waits for the activity it starts next. */
	public static Intent launch() {
		Activity welcome = Robolectric.buildActivity(WelComeActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		return nextStartedBy(welcome);
	}

	/** Waits for the next activity that the given one starts. */
	public static Intent nextStartedBy(Activity activity) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** From the launcher into MainActivity, with its first list loaded. */
	public static MainActivity start() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch()).setup().get();
		waitFor(() -> listed(main));
		return main;
	}

	/** The tab's activity that MainActivity hosts. */
	public static Activity child(MainActivity main) {
		return main.getLocalActivityManager().getActivity("subActivity");
	}

	public static ListView list(MainActivity main) {
		Activity child = child(main);
		return child == null ? null : (ListView) child.findViewById(R.id.news_listview);
	}

	/** Whether the tab shows the list of that feed, loaded. */
	public static boolean loaded(MainActivity main, String url) {
		Activity child = child(main);
		return child != null && url.equals(child.getIntent().getStringExtra("news_url")) && listed(main);
	}

	/** Whether the tab shows a list with stories in it (its adapter is set when the feed is parsed). */
	private static boolean listed(MainActivity main) {
		ListView list = list(main);
		return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 1;
	}

	/** The head story's title in the list header. */
	public static String headTitle(MainActivity main) {
		ListView list = list(main);
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.main_news_title)).getText().toString();
	}

	/** Taps the list row at the position (0 is the head story's header) and returns what it starts. */
	public static Intent openStory(MainActivity main, int position) {
		list(main).performItemClick(null, position, position);
		return nextStarted();
	}

	public static Intent nextStarted() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The device loses its network. */
	public static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}
}
