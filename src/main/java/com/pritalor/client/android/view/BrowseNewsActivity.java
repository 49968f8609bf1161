/*
 * Shows one news story, or a page given only by URL, in a WebView, with back, share and favorite
 * buttons. getDataFromIntent must run first, because every later step branches on news, url,
 * about, more and no_save_fav. With a News, its HTML is rendered and a download of its large image
 * is started; imgPath records where the share dialog looks for that image. The favorite button
 * toggles through DataBaseUtil: a successful insert stores a thumbnail file, and a refused insert
 * deletes the saved row and its thumbnail. The url field is shared, and predContent fills it from
 * the news link when it is empty.
 */
package com.pritalor.client.android.view;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritalor.client.android.BaseActivity;
import com.pritalor.client.android.R;
import com.pritalor.client.android.bean.AppConstants;
import com.pritalor.client.android.bean.AsyncImageLoader;
import com.pritalor.client.android.bean.News;
import com.pritalor.client.android.util.DataBaseUtil;
import com.pritalor.client.android.util.ShareUtil;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;

public class BrowseNewsActivity extends BaseActivity implements
		OnClickListener {

	private News news;
	/**
	 * Its background shows whether the story is saved: enlarge_02 when it is not, reduce when it
	 * is.
	 */
	ImageView favorite;
	private String back_title;
	String url;
	boolean no_save_fav = false;
	/**
	 * In about mode the favorite button sends the page by email instead of saving it.
	 */
	boolean about = false;
	boolean more = false;
	/**
	 * Set only when the story has a non-empty large image URL; it decides whether shareBySina gets
	 * imgPath or null.
	 */
	boolean hasImg = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browse_news_view);
		getDataFromIntent();
		TextView back = (TextView) findViewById(R.id.back_iamge1);
		View back_layout = findViewById(R.id.back_layout);
		TextView imageview = (TextView) findViewById(R.id.imageview);
		back.setText(back_title);
		back_layout.setOnClickListener(this);

		ImageView share = (ImageView) findViewById(R.id.share);
		View share_layout = findViewById(R.id.share_layout);
		share_layout.setOnClickListener(this);

		favorite = (ImageView) findViewById(R.id.favorite);
		View fav_layout = findViewById(R.id.fav_layout);
		fav_layout.setOnClickListener(this);

		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);
		// This runs after favorite is looked up, because it sets that view's background; it does
		// nothing when news is null.
		setFavImageState();

		if (no_save_fav) {
			favorite.setVisibility(View.GONE);
			share.setVisibility(View.GONE);
		} else {
			favorite.setVisibility(View.VISIBLE);
			share.setVisibility(View.VISIBLE);
		}
		// This runs after the no_save_fav block, so about always shows the favorite button, with
		// its own background, and hides share.
		if (about) {
			share.setVisibility(View.GONE);
			favorite.setVisibility(View.VISIBLE);
			favorite.setBackgroundResource(R.drawable.tasklist_bt0);
		}

		WebView webView = (WebView) findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
		// A cached copy is used whenever one exists, and the network only otherwise.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setDefaultTextEncodingName("GBK");
		if (news != null) {
			imageview.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			String webData = news.getWebData();
			if (webData != null) {
				// The string passes its encoding as utf-8 and uses about:blank as the base URL;
				// when webData is null the WebView stays empty.
				webView.loadDataWithBaseURL("about:blank",
						webData, "text/html", "utf-8", null);
			}
			String imageLarge = news.getImage_large();
			if (imageLarge != null && !"".equals(imageLarge)) {
				hasImg = true;
				String temp = imageLarge.substring(imageLarge
						.lastIndexOf("/") + 1);
				imgPath = AppConstants.imageCachePath + temp;
				AsyncImageLoader.saveImageFromUrl(imageLarge);
			}

		} else {
			
				// Both branches show the WebView and load url; only the more branch also hides the
				// imageview.
				if(more){
					webView.setVisibility(View.VISIBLE);
					imageview.setVisibility(View.GONE);
					webView.loadUrl(url);
				}else{
			webView.setVisibility(View.VISIBLE);
			webView.loadUrl(url);
				}
		}

	}

	/**
	 * Opens and closes its own database connection and asks checkExist whether this story is
	 * already saved.
	 */
	private void setFavImageState() {
		if (news != null) {
			DataBaseUtil dataBaseUtil = new DataBaseUtil(this);
			dataBaseUtil.open();
			boolean exists = dataBaseUtil.checkExist(news);
			if (!exists) {
				favorite.setBackgroundResource(R.drawable.enlarge_02);
			} else {
				favorite.setBackgroundResource(R.drawable.reduce);
			}
			dataBaseUtil.closeDataBase();
		}
	}

	/**
	 * 从Intent获取传进来的数据
	 */
	private void getDataFromIntent() {
		Intent intent = getIntent();
		back_title = intent.getStringExtra("back_title");
		no_save_fav = intent.getBooleanExtra("no_save_fav", false);
		about = intent.getBooleanExtra("about", false);
		more = intent.getBooleanExtra("more", false);
		news = (News) intent.getSerializableExtra("news");
		url = intent.getStringExtra("url");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Every id is matched against a layout container, not an inner icon, because the listeners
		// are set on the layouts.
		case R.id.back_layout:
			finish();
			break;
		case R.id.share_layout:
			// A page opened by url alone has no story to share or save.
			if (news != null) {
				openShareDialog();
			}

			break;
		case R.id.fav_layout:
			// about takes priority, so in about mode no favorite is ever added or removed.
			if (about) {
				predContent();
			} else if (news != null) {
				addToFavorite();
			}
			break;
		}
	}

	/**
	 * Set only in onCreate, from the large image URL's last segment; read by the share dialog.
	 */
	String imgPath;

	private void openShareDialog() {
		String items[] = { "分享到新浪微博", "分享到邮件" };
		Builder ab = new AlertDialog.Builder(this);
		ab.setTitle("分享");
		// Built once when the dialog opens: a fixed label, the description, two spaces, then the
		// link.
		final String contentStr = "新京报新闻分享 : "
				+ news.getDescription()
				+ "  " + news.getLink();
		ab.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:

					// which is the index into items: 0 calls shareBySina, attaching imgPath only
					// when hasImg is set; 1 sends the link by email.
					if (hasImg) {
						ShareUtil.shareBySina(BrowseNewsActivity.this, null,
								null, null, null, contentStr, imgPath);
					} else {
						ShareUtil.shareBySina(BrowseNewsActivity.this, null,
								null, null, null, contentStr, null);
					}
					break;
				case 1:
					predContent();
					break;
				}
			}

		});

		ab.show();
	}

	/**
	 * The url extra wins; otherwise the news link is copied into url, so later calls reuse it.
	 */
	void predContent() {
		if (url != null) {
			shareByEmail(url);
		} else {
			url = news.getLink();
			shareByEmail(url);
		}

	}

	/**
	 * Sends an ACTION_SEND intent whose subject and body come from string resources, with content
	 * appended to the body text.
	 */
	private void shareByEmail(String content) {

		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("plain/text");
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				getString(R.string.visit_pritalor));
		intent.putExtra(android.content.Intent.EXTRA_TEXT,
				getString(R.string.visit_pritalor_content) + content);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		no_save_fav = false;
		AsyncImageLoader.clearImageMap();
	}

	/**
	 * The boolean from insertData works as the toggle. True means a new favorite: the icon becomes
	 * reduce and the small image is written as a file. False is taken to mean the story is already
	 * saved: the row is deleted by its link, its thumbnail file is removed, and the icon becomes
	 * enlarge_02.
	 */
	private void addToFavorite() {
		DataBaseUtil dataBaseUtil = new DataBaseUtil(BrowseNewsActivity.this);
		dataBaseUtil.open();
		boolean insert = dataBaseUtil.insertData(news);
		if (insert) {
			favorite.setBackgroundResource(R.drawable.reduce);
			showDialog(getString(R.string.save_favorite_success));
			Bitmap drawable = AsyncImageLoader.loadDrawable(news
					.getImage_small());
			if (drawable != null) {
				// The folder choice must match what deletePicByPath and
				// FavoriteActivity.getPicByPath pick at read time. If card availability changes in
				// between, they look in the other folder.
				if (AsyncImageLoader.availableSdcard()) {
					savePic(drawable, news.getImage_small());
				} else {
					saveToDataDir(drawable, news.getImage_small());
				}
			}
		} else {
			dataBaseUtil.deleteByNewsId(news.getLink());
			String image_small = news.getImage_small();
			if (image_small != null) {
				deletePicByPath(image_small);
			}
			favorite.setBackgroundResource(R.drawable.enlarge_02);
			showDialog(getString(R.string.save_favorite_Exist));
		}
		dataBaseUtil.closeDataBase();
	}

	/**
	 * Writes a PNG at quality 100 to imageCachePath_data plus the last path segment. An existing
	 * file is left untouched, and the parent folders are created first.
	 */
	static void saveToDataDir(Bitmap bitmap, String fileName) {
		String temp = fileName.substring(fileName.lastIndexOf("/") + 1);
		String path = AppConstants.imageCachePath_data;
		File file = new File(path + temp);
		if (!file.exists()) {
			try {
				file.getParentFile().mkdirs();
				file.createNewFile();
				FileOutputStream fileOutputStream = new FileOutputStream(file);
				bitmap.compress(CompressFormat.PNG, 100, fileOutputStream);
				fileOutputStream.close();
			} catch (Exception e) {
				Log.e("", e.toString());
			}
		}
	}

	/**
	 * Removes by file name from AppConstants.path or imageCachePath_data, depending on card
	 * availability at the time of the call.
	 */
	protected void deletePicByPath(String picName) {
		String temp = picName.substring(picName.lastIndexOf("/") + 1);
		String path = null;
		if (AsyncImageLoader.availableSdcard()) {
			path = AppConstants.path;
		} else {
			path = AppConstants.imageCachePath_data;
		}
		File file = new File(path + temp);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Same as saveToDataDir, but into AppConstants.path.
	 */
	private static void savePic(Bitmap bitmap, String picName) {
		String temp = picName.substring(picName.lastIndexOf("/") + 1);
		String path = AppConstants.path;
		File file = new File(path + temp);
		if (!file.exists()) {
			try {
				file.getParentFile().mkdirs();
				file.createNewFile();
				FileOutputStream fileOutputStream = new FileOutputStream(file);
				bitmap.compress(CompressFormat.PNG, 100, fileOutputStream);
				fileOutputStream.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Shows msg in an alert titled save_favorite, with one confirm button.
	 */
	private void showDialog(String msg) {
		final Builder builder = new AlertDialog.Builder(BrowseNewsActivity.this);
		builder.setTitle(getString(R.string.save_favorite));
		builder.setMessage(msg);
		builder.setPositiveButton(getString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						builder.create().dismiss();
					}
				});
		builder.show();
	}

}
