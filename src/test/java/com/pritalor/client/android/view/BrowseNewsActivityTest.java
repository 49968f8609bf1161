/*
 * Drives BrowseNewsActivity under Robolectric with an Intent taken from the main list through
 * AppHost.openStory. One test checks that the story's web data reaches the WebView. It also checks
 * that the favourite button toggles between saving the story with its thumbnail file and removing
 * both, changing its icon and dialog message each time. The other test checks the share dialog's
 * two items, Sina and mail, and that back finishes the activity.
 */
package com.pritalor.client.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;

import com.pritalor.client.android.AppHost;
import com.pritalor.client.android.MainActivity;
import com.pritalor.client.android.R;
import com.pritalor.client.android.bean.AppConstants;
import com.pritalor.client.android.bean.AsyncImageLoader;
import com.pritalor.client.android.bean.News;
import com.pritalor.client.android.util.DataBaseUtil;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrowseNewsActivityTest {

	private static int icon(BrowseNewsActivity story) {
		// Returns the drawable resource that the favourite button's background was created from.
		return shadowOf(story.findViewById(R.id.favorite).getBackground()).getCreatedFromResId();
	}

	private static String dialogMessage() {
		AppHost.waitFor(() -> true);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Opens the database, looks the news up and closes the database again, so no connection stays
	 * open between clicks.
	 */
	private static boolean saved(BrowseNewsActivity story, News news) {
		DataBaseUtil dataBaseUtil = new DataBaseUtil(story).open();
		boolean saved = dataBaseUtil.checkExist(news);
		dataBaseUtil.closeDataBase();
		return saved;
	}

	@Test
	public void storyShowsItsHtmlAndTheFavouriteButtonSavesAndRemovesItWithItsThumbnail() {
		// The thumbnail file under AppConstants.path is checked below, so external storage is
		// first set as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = AppHost.start();
		// Waits until the row's small image is in the memory cache before opening the story whose
		// thumbnail is then checked.
		AppHost.waitFor(() -> AsyncImageLoader.imageCache.get("http://www.dailypaper.example/images/s2.png") != null);
		Intent intent = AppHost.openStory(main, 1);
		News news = (News) intent.getSerializableExtra("news");
		File thumbnail = new File(AppConstants.path + "s2.png");
		// Deleting the thumbnail first means its existence after the click comes from the save.
		thumbnail.delete();
		BrowseNewsActivity story = Robolectric.buildActivity(BrowseNewsActivity.class, intent).setup().get();

		WebView webView = (WebView) story.findViewById(R.id.webView);
		assertEquals(news.getWebData(), shadowOf(webView).getLastLoadDataWithBaseURL().data);
		// enlarge_02 is the icon of a story that is not yet a favourite.
		assertEquals(R.drawable.enlarge_02, icon(story));

		story.findViewById(R.id.fav_layout).performClick();
		assertEquals(story.getString(R.string.save_favorite_success), dialogMessage());
		assertEquals(R.drawable.reduce, icon(story));
		assertTrue(saved(story, news));
		assertTrue(thumbnail.exists());

		// A second click on the same story removes it. The message is then save_favorite_Exist,
		// the icon goes back to enlarge_02 and the thumbnail file is deleted.
		story.findViewById(R.id.fav_layout).performClick();
		assertEquals(story.getString(R.string.save_favorite_Exist), dialogMessage());
		assertEquals(R.drawable.enlarge_02, icon(story));
		assertFalse(saved(story, news));
		assertFalse(thumbnail.exists());
	}

	@Test
	public void shareOffersSinaAndMailAndBackClosesTheStory() {
		MainActivity main = AppHost.start();
		Intent intent = AppHost.openStory(main, 1);
		News news = (News) intent.getSerializableExtra("news");
		BrowseNewsActivity story = Robolectric.buildActivity(BrowseNewsActivity.class, intent).setup().get();

		story.findViewById(R.id.share_layout).performClick();
		// Item 0 is Sina. Its Intent targets ShareToWeiBoActivity and carries the type, content
		// ending in the description and link, and the cached large image path.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent sina = AppHost.nextStarted();
		assertEquals(ShareToWeiBoActivity.class.getName(), sina.getComponent().getClassName());
		assertEquals("Sina", sina.getStringExtra("type"));
		assertTrue(sina.getStringExtra("content").endsWith(news.getDescription() + "  " + news.getLink()));
		assertEquals(AppConstants.imageCachePath + "l2.png", sina.getStringExtra("filePath"));

		story.findViewById(R.id.share_layout).performClick();
		// Item 1 builds an ACTION_SEND mail whose subject is visit_pritalor and whose text is
		// visit_pritalor_content followed by the link.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent mail = AppHost.nextStarted();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(story.getString(R.string.visit_pritalor), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(story.getString(R.string.visit_pritalor_content) + news.getLink(),
				mail.getStringExtra(Intent.EXTRA_TEXT));

		story.findViewById(R.id.back_layout).performClick();
		assertTrue(story.isFinishing());
	}
}
