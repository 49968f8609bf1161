/*
 * Tests FavoriteActivity, opened from the main screen's favourite button, against favourites
 * written straight into the database. Stories are listed in insertion order, with a category
 * heading row put before a story whenever its category differs from the previous story's. A stored
 * thumbnail is shown from its file and a missing one as thumb_no_photo. A click on a story opens
 * BrowseNewsActivity. Edit mode shows delete controls that remove the row, the database entry and
 * the thumbnail file. With no favourites, the empty background and a dialog are shown and edit is
 * hidden.
 */
package com.pritalor.client.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritalor.client.android.AppHost;
import com.pritalor.client.android.MainActivity;
import com.pritalor.client.android.R;
import com.pritalor.client.android.bean.AppConstants;
import com.pritalor.client.android.bean.News;
import com.pritalor.client.android.util.DataBaseUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

	/**
	 * Builds a News with only link, title, category and small-image URL set. The other fields keep
	 * their defaults.
	 */
	private static News news(String link, String title, String category, String imageSmall) {
		News news = new News();
		news.setLink(link);
		news.setTitle(title);
		news.setCategory(category);
		news.setImage_small(imageSmall);
		return news;
	}

	private static View row(ListView list, int position) {
		// A null convertView makes the adapter build a fresh row on each call.
		return list.getAdapter().getView(position, null, list);
	}

	private static String title(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.news_item_title)).getText().toString();
	}

	@Test
	public void favouritesShowUnderTheirCategoriesAndOpenAndDelete() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = AppHost.start();
		DataBaseUtil dataBaseUtil = new DataBaseUtil(main).open();
		dataBaseUtil.insertData(news("a", "地铁", "要闻", "http://www.dailypaper.example/images/s1.png"));
		dataBaseUtil.insertData(news("b", "胡同", "北京版", null));
		dataBaseUtil.insertData(news("c", "供暖", "要闻", null));
		dataBaseUtil.closeDataBase();
		// The thumbnail is stored under AppConstants.path by the last segment of its image URL,
		// here s1.png.
		File thumbnail = new File(AppConstants.path + "s1.png");
		thumbnail.getParentFile().mkdirs();
		Files.copy(Paths.get("stubs/site/images/s1.png"), thumbnail.toPath(), StandardCopyOption.REPLACE_EXISTING);

		main.findViewById(R.id.favorite_layout).performClick();
		FavoriteActivity favorites = (FavoriteActivity) AppHost.child(main);
		ListView list = (ListView) favorites.findViewById(R.id.news_listview);

		// Three stories in 要闻, 北京版 and 要闻 give six rows. A heading precedes each story whose
		// category changes, so 要闻 appears twice.
		String[] rows = { "要闻", "地铁", "北京版", "胡同", "要闻", "供暖" };
		assertEquals(rows.length, list.getAdapter().getCount());
		for (int i = 0; i < rows.length; i++) {
			assertEquals(rows[i], title(list, i));
		}
		// Heading rows use the fav_text_item colour.
		assertEquals(main.getResources().getColor(R.color.fav_text_item),
				((TextView) row(list, 0).findViewById(R.id.news_item_title)).getCurrentTextColor());
		ImageView saved = (ImageView) row(list, 1).findViewById(R.id.news_item_image);
		assertEquals(thumbnail.getPath(), shadowOf(((BitmapDrawable) saved.getDrawable()).getBitmap()).getCreatedFromPath());
		assertEquals(R.drawable.thumb_no_photo,
				shadowOf(((ImageView) row(list, 3).findViewById(R.id.news_item_image)).getDrawable()).getCreatedFromResId());

		// Position 3 is story b under 北京版, so its link is the one the opened Intent carries.
		list.performItemClick(null, 3, 3);
		Intent open = AppHost.nextStarted();
		assertEquals(BrowseNewsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("b", ((News) open.getSerializableExtra("news")).getLink());

		favorites.findViewById(R.id.edit_layout).performClick();
		assertEquals(main.getString(R.string.cancel), ((TextView) favorites.findViewById(R.id.edit)).getText().toString());
		// In edit mode, the delete control of row 1, story a, is visible. Deleting it also drops
		// its now-empty 要闻 heading, leaving four rows that start with 北京版.
		View first = row(list, 1);
		assertEquals(View.VISIBLE, first.findViewById(R.id.delete).getVisibility());
		first.findViewById(R.id.delete).performClick();

		assertEquals(4, list.getAdapter().getCount());
		assertEquals("北京版", title(list, 0));
		// The thumbnail file is gone, and the database no longer finds the story when looked up by
		// its link alone.
		assertFalse(thumbnail.exists());
		dataBaseUtil = new DataBaseUtil(main).open();
		assertFalse(dataBaseUtil.checkExist(news("a", null, null, null)));
		dataBaseUtil.closeDataBase();
	}

	@Test
	public void noFavouritesShowsTheEmptyNotice() {
		MainActivity main = AppHost.start();
		main.findViewById(R.id.favorite_layout).performClick();
		FavoriteActivity favorites = (FavoriteActivity) AppHost.child(main);

		// With an empty database, the layout gets the not_fav background, edit is gone and a
		// favorite_null dialog is shown.
		assertEquals(R.drawable.not_fav,
				shadowOf(favorites.findViewById(R.id.LinearLayout01).getBackground()).getCreatedFromResId());
		assertEquals(View.GONE, favorites.findViewById(R.id.edit).getVisibility());
		assertEquals(main.getString(R.string.favorite_null),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
