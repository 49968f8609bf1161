/*
 * Runs a tabbed news reader as an ActivityGroup. A bottom bar of five tabs and a strip of channel
 * labels each replace one embedded child activity, always started under the id "subActivity",
 * whose decor view goes into the container layout. At startup the class lays out the bars, embeds
 * the default feed, registers a receiver for "more_resquest" broadcasts and fetches the channel
 * list on a background thread; the handler then builds a row of clickable labels from that list.
 * Before a switch it clears the parsed news and image caches, removes the previous child and its
 * views, and recolors labels so the chosen one is red. The refresh button keeps the current child
 * and sends a "refreshUi" broadcast when a network is available.
 */
package com.pritalor.client.android;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pritalor.client.android.bean.AppConstants;
import com.pritalor.client.android.bean.ApplicationData;
import com.pritalor.client.android.bean.AsyncImageLoader;
import com.pritalor.client.android.bean.News;
import com.pritalor.client.android.util.XmlParseUtil;
import com.pritalor.client.android.view.FavoriteActivity;
import com.pritalor.client.android.view.MoreActivity;
import com.pritalor.client.android.view.NewestActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every view registered with this as its listener is routed through the single onClick below,
 * which switches on the view id.
 */
public class MainActivity extends ActivityGroup implements OnClickListener {

	/**
	 * The whole channel-strip area. The news tab and the channel clicks show it; the newest,
	 * comments and more paths hide it. It is public static so code outside this class can reach
	 * it.
	 */
	public static View horizontal_scrollview;

	/**
	 * The one slot that holds the current child's decor view. It is emptied before each new child
	 * is added, so at most one page shows at a time.
	 */
	public static LinearLayout container;

	/**
	 * Hidden by the more tab and the back control; nothing in this class makes it visible again.
	 */
	public static ProgressBar refresh_bar;

	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	MyBroadcastReceiver myBroadcastReceiver;

	/**
	 * A click runs the network check and then sends the "refreshUi" broadcast instead of replacing
	 * the child.
	 */
	public static ImageView refresh;

	/**
	 * These labels are fixed views from the layout, wired in initLead. This one starts hidden.
	 */
	TextView lianghui;// 两会
	TextView china;// 中国版
	TextView beijing;// 北京版
	TextView international;// 国际版
	TextView economy;// 财经版
	TextView sports;// 体育版
	TextView teji;
	TextView cultural;// 文娱版
	TextView cars;// 汽车版
	TextView house;// 房产版
	TextView book_review;// 书评版
	TextView new_knowledge;// 新知版
	TextView happy;// 乐活版
	TextView news;// 新闻
	/**
	 * Set from the "more_resquest" broadcast. The newest, news and comments tabs reset it to
	 * false. While it is true, the end of onClick leaves the logo and title as openPageByUrl left
	 * them.
	 */
	boolean from_more;

	TextView channelTitle;
	/**
	 * Holds the row of channel labels that the handler builds, and is emptied each time a
	 * non-empty list arrives.
	 */
	HorizontalScrollView myhorizontalscrollview;

	/**
	 * Channel list from the last fetch. Its first entry supplies the feed the news tab opens, and
	 * the handler's labels follow its order.
	 */
	ArrayList<News> newsLists;
	View news_layout;
	TextView comments;
	TextView favorite;
	View favorite_layout;
	View more_back_iamge1;

	TextView mores;

	TextView newest;

	View comments_layout;

	View newest_layout, mores_layout;

	LinearLayout linearLayout;

	/**
	 * Maps each position 0..n-1 to the label built for it, in newsLists order. The recolor loops
	 * call get(i) for each i below size(), so the keys must stay contiguous from zero.
	 */
	HashMap<Integer, TextView> textViews;
	/**
	 * Created during field initialization on the UI thread, so messages from the fetch thread are
	 * handled on the UI thread, where views may be touched.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:// 新闻频道列表
				// The cast trusts that what == 1 always carries the list posted by updateNewsType.
				newsLists = (ArrayList<News>) msg.obj;
				// The new map is made before the size check. A null or empty list therefore leaves
				// textViews empty while the previous row stays in the scroll view.
				textViews = new HashMap<Integer, TextView>();
				if (newsLists != null && newsLists.size() > 0) {
					myhorizontalscrollview.removeAllViews();
					linearLayout = new LinearLayout(MainActivity.this);
					linearLayout.setOrientation(LinearLayout.HORIZONTAL);
					LayoutParams lp;
					// Label widths are raw pixel values. For example, a 480-wide screen gets 77
					// per label, so ten channels make a 770-wide row that has to scroll.
					if (AppConstants.screenWidth <= 320) {
						lp = new LayoutParams(49, LayoutParams.FILL_PARENT);
					} else {
						lp = new LayoutParams(77, LayoutParams.FILL_PARENT);
					}

					lp.gravity = Gravity.CENTER;

					for (int i = 0; i < newsLists.size(); i++) {
						News news = newsLists.get(i);
						// Final copies are captured by the click listener so each label opens its
						// own channel.
						final String title = news.getTitle();
						final String link = news.getLink();
						final TextView textView = new TextView(MainActivity.this);
						textViews.put(i, textView);
						textView.setText(news.getTitle());
						textView.setGravity(Gravity.CENTER);
						textView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// A label click drops the cached news and images, recolors the
								// labels, and replaces the child with a NewestActivity for this
								// channel's link.
								XmlParseUtil.clearNewsMap();// 清理新闻和图片
								AsyncImageLoader.clearImageMap();
								System.gc();
								// Every label is set to white first, then the clicked one to red,
								// so exactly one stays highlighted.
								for (int i = 0; i < textViews.size(); i++) {
									textViews.get(i).setTextColor(
											getResources()
													.getColor(R.color.white));
								}
								textView.setTextColor(getResources().getColor(
										R.color.red));
								container.removeAllViews();
								// Registered children are removed so the id "subActivity" is free
								// when the new child starts under it.
								getLocalActivityManager().removeAllActivities();
								Intent intent = new Intent();
								channelTitle.setText(title);
								// The flag is reset here because only the book review path in
								// onClick sets it to true.
								ApplicationData.isCompress = false;
								horizontal_scrollview.setVisibility(View.VISIBLE);
								intent.putExtra("back_title", title);
								intent.putExtra("news_url", link);
								intent.setClass(MainActivity.this,
										NewestActivity.class);
								Window subActivity = getLocalActivityManager()
										.startActivity("subActivity", intent);
								container.addView(subActivity.getDecorView());
							}
						});
						// The first label starts red, which matches the news tab opening the first
						// channel's link.
						if (i == 0) {
							textView.setTextColor(getResources().getColor(
									R.color.red));
						} else {
							textView.setTextColor(getResources().getColor(
									R.color.white));
						}
						linearLayout.addView(textView, lp);
					}
					myhorizontalscrollview.addView(linearLayout);
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters: the bottom bar and the container must be found before initData adds
		// the first child to the container. The scroll view must be found before
		// setHorScrollListener uses it. The fetch starts last.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		initBottomBar();
		container = (LinearLayout) findViewById(R.id.LinearLayout02);
		horizontal_scrollview = findViewById(R.id.HorizontalScrollView01);

		myhorizontalscrollview = (HorizontalScrollView) findViewById(R.id.myhorizontalscrollview);
		setHorScrollListener();
		// Hidden because the default tab is the newest feed, which has no channel strip.
		horizontal_scrollview.setVisibility(View.GONE);
		refresh = (ImageView) findViewById(R.id.refresh);
		refresh.setOnClickListener(this);
		refresh_bar = (ProgressBar) findViewById(R.id.refresh_progress);
		channelTitle = (TextView) findViewById(R.id.channelTitle);
		channelTitle.setText(R.string.newest);
		initLead();
		initData();
		initBroadCast();
		updateNewsType();
	}

	/**
	 * 更新新闻频道
	 */
	private void updateNewsType() {
		// The fetch and parse run off the UI thread and post their result to the handler. A null
		// result throws at the size log, and any Throwable is only logged, so in that case no
		// message is sent and the strip is left as it is.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					ArrayList<News> newsLists = XmlParseUtil
							.getNewsType("http://www.dailypaper.example/script/iphone/appconfig1_1.xml");
					Log.i("test", "newsLists.size() : " + newsLists.size());
					Message msg = new Message();
					msg.what = 1;
					msg.obj = newsLists;
					handler.sendMessage(msg);
				} catch (Throwable e) {
					Log.e("", e.toString());
				}
			}
		}).start();
	}

	/**
	 * Shows or hides the back and forward arrows from the scroll position each time the strip is
	 * touched.
	 */
	private void setHorScrollListener() {
		final ImageView hor_scr_back = (ImageView) findViewById(R.id.hor_scr_back);
		final ImageView hor_scr_forward = (ImageView) findViewById(R.id.hor_scr_forward);
		myhorizontalscrollview.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// getWidth is the visible width and getScrollX is how far the row has been
				// scrolled. The values are read before this touch moves the row, so the arrows
				// reflect the previous position.
				int horScrWidth = myhorizontalscrollview.getWidth();
				// 视图宽度
				int scrX = myhorizontalscrollview.getScrollX();
				// 位移量
				hor_scr_back.setVisibility(View.VISIBLE);
				hor_scr_forward.setVisibility(View.VISIBLE);
				Log.i("test", "scrX :  " + scrX);
				Log.i("test", "horScrWidth :  " + horScrWidth);
				// Within 5 px of the left edge there is nothing to scroll back to, so the back
				// arrow is hidden.
				if (scrX < 5) {
					hor_scr_back.setVisibility(View.INVISIBLE);
				}
				Log.i("test", "horScrWidth-scrX :  " + (horScrWidth - scrX));

				// The forward arrow hides once the offset exceeds the width by more than 250 on
				// small screens, or 440 on larger ones. For example, width 300 and offset 560 give
				// -260, which is below -250, so it hides.
				if (AppConstants.screenWidth <= 320) {
					if (horScrWidth - scrX < -250) {
						hor_scr_forward.setVisibility(View.INVISIBLE);
					}
				} else {
					if (horScrWidth - scrX < -440) {
						hor_scr_forward.setVisibility(View.INVISIBLE);
					}
				}
				// Returning false lets the scroll view still handle the touch and scroll.
				return false;
			}

		});
	}

	/**
	 * The filter lets only the "more_resquest" action reach the receiver, which then opens the
	 * requested page through openPageByUrl.
	 */
	private void initBroadCast() {
		IntentFilter intentFilter = new IntentFilter("more_resquest");
		myBroadcastReceiver = new MyBroadcastReceiver();
		registerReceiver(myBroadcastReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers the case where onCreate did not reach initBroadCast.
		if (myBroadcastReceiver != null) {
			unregisterReceiver(myBroadcastReceiver);
		}
	}

	/**
	 * Finds each fixed channel label and makes this the click listener for it. "china" starts red
	 * as the default news channel. more_back_iamge1 is the back control that returns to the more
	 * page.
	 */
	private void initLead() {
		lianghui = (TextView) findViewById(R.id.lianghui);
		lianghui.setVisibility(View.GONE);
		lianghui.setOnClickListener(this);
		china = (TextView) findViewById(R.id.china);
		china.setOnClickListener(this);
		china.setTextColor(getResources().getColor(R.color.red));
		beijing = (TextView) findViewById(R.id.beijing);
		beijing.setOnClickListener(this);
		international = (TextView) findViewById(R.id.international);
		international.setOnClickListener(this);
		economy = (TextView) findViewById(R.id.economy);
		economy.setOnClickListener(this);
		sports = (TextView) findViewById(R.id.sports);
		teji = (TextView) findViewById(R.id.teji);
		teji.setOnClickListener(this);
		sports.setOnClickListener(this);
		cultural = (TextView) findViewById(R.id.cultural);
		cultural.setOnClickListener(this);
		cars = (TextView) findViewById(R.id.cars);
		cars.setOnClickListener(this);
		house = (TextView) findViewById(R.id.house);
		house.setOnClickListener(this);
		book_review = (TextView) findViewById(R.id.book_review);
		book_review.setOnClickListener(this);
		new_knowledge = (TextView) findViewById(R.id.new_knowledge);
		new_knowledge.setOnClickListener(this);
		happy = (TextView) findViewById(R.id.happy);
		happy.setOnClickListener(this);
		more_back_iamge1 = findViewById(R.id.more_back_iamge1);
		more_back_iamge1.setOnClickListener(this);

	}

	/**
	 * The newest tab starts highlighted with its pressed icon, to match the child that initData
	 * embeds.
	 */
	private void initBottomBar() {
		newest_layout = findViewById(R.id.newest_layout);
		newest_layout.setBackgroundResource(R.drawable.tab_selected_bg);
		newest_layout.setOnClickListener(this);
		news_layout = findViewById(R.id.news_layout);
		news_layout.setOnClickListener(this);
		favorite_layout = findViewById(R.id.favorite_layout);
		favorite_layout.setOnClickListener(this);
		comments_layout = findViewById(R.id.comments_layout);
		comments_layout.setOnClickListener(this);
		mores_layout = findViewById(R.id.mores_layout);
		mores_layout.setOnClickListener(this);

		newest = (TextView) findViewById(R.id.newest);
		newest.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.newest_press, 0, 0);
		news = (TextView) findViewById(R.id.news);
		favorite = (TextView) findViewById(R.id.favorite);
		mores = (TextView) findViewById(R.id.mores);
		comments = (TextView) findViewById(R.id.comments);
	}

	/**
	 * For the given tab id, gives that tab the selected background and its pressed icon, and
	 * clears the background and restores the normal icon on the other four. An id that is not a
	 * tab changes nothing.
	 */
	private void setViewState(int viewId) {
		switch (viewId) {
		case R.id.newest_layout:
			newest_layout.setBackgroundResource(R.drawable.tab_selected_bg);
			newest.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.newest_press, 0, 0);
			news_layout.setBackgroundResource(0);
			news.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.news_normal, 0, 0);
			comments_layout.setBackgroundResource(0);
			comments.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.comment_normal, 0, 0);
			mores_layout.setBackgroundResource(0);
			mores.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.more_normal, 0, 0);
			favorite_layout.setBackgroundResource(0);
			favorite.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.favorites_normal, 0, 0);
			break;
		case R.id.news_layout:
			news_layout.setBackgroundResource(R.drawable.tab_selected_bg);
			news.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.news_press, 0, 0);
			newest_layout.setBackgroundResource(0);
			newest.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.newest_normal, 0, 0);
			comments_layout.setBackgroundResource(0);
			comments.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.comment_normal, 0, 0);
			mores_layout.setBackgroundResource(0);
			mores.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.more_normal, 0, 0);
			favorite_layout.setBackgroundResource(0);
			favorite.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.favorites_normal, 0, 0);
			break;
		case R.id.comments_layout:
			comments_layout.setBackgroundResource(R.drawable.tab_selected_bg);
			comments.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.comment_press, 0, 0);
			newest_layout.setBackgroundResource(0);
			newest.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.newest_normal, 0, 0);
			mores_layout.setBackgroundResource(0);
			mores.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.more_normal, 0, 0);
			news_layout.setBackgroundResource(0);
			news.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.news_normal, 0, 0);
			favorite_layout.setBackgroundResource(0);
			favorite.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.favorites_normal, 0, 0);
			break;
		case R.id.favorite_layout:
			favorite_layout.setBackgroundResource(R.drawable.tab_selected_bg);
			favorite.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.favorites_press, 0, 0);
			newest_layout.setBackgroundResource(0);
			newest.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.newest_normal, 0, 0);
			comments_layout.setBackgroundResource(0);
			comments.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.comment_normal, 0, 0);
			news_layout.setBackgroundResource(0);
			news.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.news_normal, 0, 0);
			mores_layout.setBackgroundResource(0);
			mores.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.more_normal, 0, 0);
			break;
		case R.id.mores_layout:
			mores_layout.setBackgroundResource(R.drawable.tab_selected_bg);
			mores.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.more_press, 0, 0);
			newest_layout.setBackgroundResource(0);
			newest.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.newest_normal, 0, 0);
			comments_layout.setBackgroundResource(0);
			comments.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.comment_normal, 0, 0);
			news_layout.setBackgroundResource(0);
			news.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.news_normal, 0, 0);
			favorite_layout.setBackgroundResource(0);
			favorite.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.favorites_normal, 0, 0);
			break;
		}
	}

	/**
	 * Embeds the newest feed at startup, like the newest tab click but without clearing caches or
	 * children, since there are none yet.
	 */
	private void initData() {
		horizontal_scrollview.setVisibility(View.GONE);
		Intent intent = new Intent();
		intent.putExtra("back_title", getString(R.string.newest));
		intent.putExtra("news_url",
				"http://www.dailypaper.example/script/iphone/yaowen.xml");
		intent.setClass(this, NewestActivity.class);
		Window subActivity = getLocalActivityManager().startActivity(
				"subActivity", intent);
		container.addView(subActivity.getDecorView());
	}

	public static void scrollToTop() {
	}

	/**
	 * Called by the receiver. It hides the logo and title and shows the back control, then
	 * replaces the child with a NewestActivity for the given URL and title.
	 */
	private void openPageByUrl(String requestUrl, String back_title) {
		findViewById(R.id.logo).setVisibility(View.GONE);
		more_back_iamge1.setVisibility(View.VISIBLE);
		channelTitle.setVisibility(View.GONE);
		Intent intent = new Intent();
		getLocalActivityManager().removeAllActivities();
		container.removeAllViews();
		horizontal_scrollview.setVisibility(View.GONE);
		intent.putExtra("back_title", back_title);
		intent.putExtra("news_url", requestUrl);
		intent.setClass(this, NewestActivity.class);
		Window subActivity = getLocalActivityManager().startActivity(
				"subActivity", intent);
		container.addView(subActivity.getDecorView());
	}

	/**
	 * Resets only the fixed channel labels; the labels in textViews are recolored elsewhere.
	 */
	private void setAllTextToWhite() {
		lianghui.setTextColor(getResources().getColor(R.color.text_white));
		china.setTextColor(getResources().getColor(R.color.text_white));// 中国版
		beijing.setTextColor(getResources().getColor(R.color.text_white));// 北京版
		international.setTextColor(getResources().getColor(R.color.text_white));// 国际版
		economy.setTextColor(getResources().getColor(R.color.text_white));// 财经版
		sports.setTextColor(getResources().getColor(R.color.text_white));// 体育版
		teji.setTextColor(getResources().getColor(R.color.text_white));
		cultural.setTextColor(getResources().getColor(R.color.text_white));// 文娱版
		cars.setTextColor(getResources().getColor(R.color.text_white));// 汽车版
		house.setTextColor(getResources().getColor(R.color.text_white));// 房产版
		book_review.setTextColor(getResources().getColor(R.color.text_white));// 书评版
		new_knowledge
				.setTextColor(getResources().getColor(R.color.text_white));// 新知版
		happy.setTextColor(getResources().getColor(R.color.text_white));// 乐活版
	}

	public void onClick(View v) {
		// Every click except refresh tears down the current child and its views and whitens the
		// fixed labels before a new page is chosen. Refresh keeps the page it refreshes.
		if (v.getId() != R.id.refresh) {
			getLocalActivityManager().removeAllActivities();
			container.removeAllViews();
			more_back_iamge1.setVisibility(View.GONE);
			setAllTextToWhite();
		}
		// The caches and the compress flag are reset even on refresh.
		ApplicationData.isCompress = false;
		XmlParseUtil.clearNewsMap();// 清理新闻和图片
		AsyncImageLoader.clearImageMap();
		System.gc();
		// The favorites page shows no top bar. Every other click shows the top bar and the refresh
		// button, and the more paths hide refresh again further down.
		if (v.getId() != R.id.favorite_layout) {
			refresh.setVisibility(View.VISIBLE);
			findViewById(R.id.top_bar).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.top_bar).setVisibility(View.GONE);
		}
		Window subActivity;
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.newest_layout:// 最新
			from_more = false;
			setViewState(R.id.newest_layout);
			horizontal_scrollview.setVisibility(View.GONE);
			channelTitle.setText(R.string.newest);
			intent.putExtra("back_title", getString(R.string.newest));
			intent.putExtra("news_url",
					"http://www.dailypaper.example/script/iphone/yaowen.xml");
			intent.setClass(this, NewestActivity.class);
			subActivity = getLocalActivityManager().startActivity(
					"subActivity", intent);
			container.addView(subActivity.getDecorView());
			break;
		case R.id.news_layout:// 新闻
			myhorizontalscrollview.scrollTo(0, 0);
			// Resets the labels in textViews to first-red, rest-white, because this tab opens the
			// first channel.
			if (textViews != null && textViews.size() > 0) {
				for (int i = 0; i < textViews.size(); i++) {
					TextView textView = textViews.get(i);
					if (textView != null) {
						if (i == 0) {
							textView.setTextColor(getResources().getColor(
									R.color.red));
						} else {
							textView.setTextColor(getResources().getColor(
									R.color.white));
						}
					}
				}
			}

			from_more = false;
			china.setTextColor(getResources().getColor(R.color.red));
			setViewState(R.id.news_layout);
			channelTitle.setText(R.string.china);
			horizontal_scrollview.setVisibility(View.VISIBLE);
			intent.putExtra("back_title", getString(R.string.news));
			// Uses the first fetched channel's link. If the list is empty or not yet loaded, it
			// falls back to a fixed feed.
			if (newsLists != null && newsLists.size() > 0) {
				intent.putExtra("news_url", newsLists.get(0).getLink());
			} else {
				intent.putExtra("news_url",
						"http://www.dailypaper.example/script/iphone/yaowen.xml");
			}
			intent.setClass(this, NewestActivity.class);
			subActivity = getLocalActivityManager().startActivity(
					"subActivity", intent);
			container.addView(subActivity.getDecorView());
			break;
		case R.id.comments_layout:// 评论
			from_more = false;
			setViewState(R.id.comments_layout);
			horizontal_scrollview.setVisibility(View.GONE);
			channelTitle.setText(R.string.comments);
			intent.putExtra("back_title", getString(R.string.comments));
			intent.putExtra("news_url",
					"http://www.dailypaper.example/script/iphone/pinglun.xml");
			intent.setClass(this, NewestActivity.class);
			subActivity = getLocalActivityManager().startActivity(
					"subActivity", intent);
			container.addView(subActivity.getDecorView());
			break;
		// from_more is left unchanged here. The child is told through the "from_main" extra that
		// it was opened from this screen.
		case R.id.favorite_layout:// 收藏
			setViewState(R.id.favorite_layout);
			intent.putExtra("back_title", getString(R.string.back));
			intent.putExtra("from_main", true);
			intent.setClass(this, FavoriteActivity.class);
			subActivity = getLocalActivityManager().startActivity(
					"subActivity", intent);
			container.addView(subActivity.getDecorView());
			break;
		case R.id.mores_layout:// 更多
			setViewState(R.id.mores_layout);
			refresh.setVisibility(View.GONE);
			refresh_bar.setVisibility(View.GONE);
			channelTitle.setText(R.string.mores);
			horizontal_scrollview.setVisibility(View.GONE);
			intent.setClass(this, MoreActivity.class);
			subActivity = getLocalActivityManager().startActivity(
					"subActivity", intent);
			container.addView(subActivity.getDecorView());
			break;
		// The back control restores the logo and title hidden by openPageByUrl, then shows the
		// more page just as the more tab does.
		case R.id.more_back_iamge1:
			findViewById(R.id.logo).setVisibility(View.VISIBLE);
			channelTitle.setVisibility(View.VISIBLE);
			setViewState(R.id.mores_layout);
			refresh.setVisibility(View.GONE);
			refresh_bar.setVisibility(View.GONE);
			channelTitle.setText(R.string.mores);
			horizontal_scrollview.setVisibility(View.GONE);
			intent.setClass(this, MoreActivity.class);
			subActivity = getLocalActivityManager().startActivity(
					"subActivity", intent);
			container.addView(subActivity.getDecorView());
			break;
		// With no available network, a dialog opens and the method returns early, skipping the
		// final logo and title step.
		case R.id.refresh:
			boolean isAvailable = netWorkIsAvailable();
			if (!isAvailable) {
				openDialog();
				return;
			}
			Intent intent_broad = new Intent();
			intent_broad.setAction("refreshUi");
			sendBroadcast(intent_broad);
			break;
		// Each channel case below follows the same pattern: red label, title, visible strip, and a
		// NewestActivity for that channel's feed.
		case R.id.lianghui:
			lianghui.setTextColor(getResources().getColor(R.color.red));
			channelTitle.setText(R.string.lianghui);
			horizontal_scrollview.setVisibility(View.VISIBLE);
			intent.putExtra("back_title", getString(R.string.news));
			intent.putExtra("news_url",
					"http://www.dailypaper.example/script/iphone/lianghui.xml");
			intent.setClass(this, NewestActivity.class);
			subActivity = getLocalActivityManager().startActivity(
					"subActivity", intent);
			container.addView(subActivity.getDecorView());
			break;

		case R.id.china:
			china.setTextColor(getResources().getColor(R.color.red));
			channelTitle.setText(R.string.china);
			horizontal_scrollview.setVisibility(View.VISIBLE);
			intent.putExtra("back_title", getString(R.string.news));
			intent.putExtra("news_url",
					"http://www.dailypaper.example/script/iphone/zhongguo.xml");
			intent.setClass(this, NewestActivity.class);
			subActivity = getLocalActivityManager().startActivity(
					"subActivity", intent);
			container.addView(subActivity.getDecorView());
			break;
		case R.id.beijing:
			beijing.setTextColor(getResources().getColor(R.color.red));
			channelTitle.setText(R.string.beijing);
			horizontal_scrollview.setVisibility(View.VISIBLE);
			intent.putExtra("back_title", getString(R.string.news));
			intent.putExtra("news_url",
					"http://www.dailypaper.example/script/iphone/beijing.xml");
			intent.setClass(this, NewestActivity.class);
			subActivity = getLocalActivityManager().startActivity(
					"subActivity", intent);
			container.addView(subActivity.getDecorView());
			break;
		case R.id.international:
			international.setTextColor(getResources().getColor(R.color.red));
			channelTitle.setText(R.string.international);
			horizontal_scrollview.setVisibility(View.VISIBLE);
			intent.putExtra("back_title", getString(R.string.news));
			intent.putExtra("news_url",
					"http://www.dailypaper.example/script/iphone/guoji.xml");
			intent.setClass(this, NewestActivity.class);
			subActivity = getLocalActivityManager().startActivity(
					"subActivity", intent);
			container.addView(subActivity.getDecorView());
			break;
		case R.id.economy:
			economy.setTextColor(getResources().getColor(R.color.red));
			channelTitle.setText(R.string.economy);
			horizontal_scrollview.setVisibility(View.VISIBLE);
			intent.putExtra("back_title", getString(R.string.news));
			intent.putExtra("news_url",
					"http://www.dailypaper.example/script/iphone/caijing.xml");
			intent.setClass(this, NewestActivity.class);
			subActivity = getLocalActivityManager().startActivity(
					"subActivity", intent);
			container.addView(subActivity.getDecorView());
			break;
		case R.id.cultural:
			cultural.setTextColor(getResources().getColor(R.color.red));
			channelTitle.setText(R.string.cultural);
			horizontal_scrollview.setVisibility(View.VISIBLE);
			intent.putExtra("back_title", getString(R.string.news));
			intent.putExtra("news_url",
					"http://www.dailypaper.example/script/iphone/wenyu.xml");
			intent.setClass(this, NewestActivity.class);
			subActivity = getLocalActivityManager().startActivity(
					"subActivity", intent);
			container.addView(subActivity.getDecorView());
			break;
		case R.id.sports:
			sports.setTextColor(getResources().getColor(R.color.red));
			channelTitle.setText(R.string.sports);
			horizontal_scrollview.setVisibility(View.VISIBLE);
			intent.putExtra("back_title", getString(R.string.news));
			intent.putExtra("news_url",
					"http://www.dailypaper.example/script/iphone/tiyu.xml");
			intent.setClass(this, NewestActivity.class);
			subActivity = getLocalActivityManager().startActivity(
					"subActivity", intent);
			container.addView(subActivity.getDecorView());
			break;
		case R.id.teji:
			teji.setTextColor(getResources().getColor(R.color.red));
			channelTitle.setText(R.string.teji);
			horizontal_scrollview.setVisibility(View.VISIBLE);
			intent.putExtra("back_title", getString(R.string.news));
			intent.putExtra("news_url",
					"http://www.dailypaper.example/script/iphone/teji.xml");
			intent.setClass(this, NewestActivity.class);
			subActivity = getLocalActivityManager().startActivity(
					"subActivity", intent);
			container.addView(subActivity.getDecorView());
			break;
		case R.id.cars:
			cars.setTextColor(getResources().getColor(R.color.red));
			channelTitle.setText(R.string.cars);
			horizontal_scrollview.setVisibility(View.VISIBLE);
			intent.putExtra("back_title", getString(R.string.news));
			intent.putExtra("news_url",
					"http://www.dailypaper.example/script/iphone/qiche.xml");
			intent.setClass(this, NewestActivity.class);
			subActivity = getLocalActivityManager().startActivity(
					"subActivity", intent);
			container.addView(subActivity.getDecorView());
			break;
		case R.id.house:
			house.setTextColor(getResources().getColor(R.color.red));
			channelTitle.setText(R.string.house);
			horizontal_scrollview.setVisibility(View.VISIBLE);
			intent.putExtra("back_title", getString(R.string.news));
			intent.putExtra("news_url",
					"http://www.dailypaper.example/script/iphone/fangchan.xml");
			intent.setClass(this, NewestActivity.class);
			subActivity = getLocalActivityManager().startActivity(
					"subActivity", intent);
			container.addView(subActivity.getDecorView());
			break;
		case R.id.book_review:
			// Book review is the only case that sets the compress flag; the next click resets it
			// at the top of onClick.
			ApplicationData.isCompress = true;
			book_review.setTextColor(getResources().getColor(R.color.red));
			channelTitle.setText(R.string.book_review);
			horizontal_scrollview.setVisibility(View.VISIBLE);
			intent.putExtra("back_title", getString(R.string.news));
			intent.putExtra("news_url",
					"http://www.dailypaper.example/script/iphone/shuping.xml");
			intent.setClass(this, NewestActivity.class);
			subActivity = getLocalActivityManager().startActivity(
					"subActivity", intent);
			container.addView(subActivity.getDecorView());
			break;
		case R.id.new_knowledge:
			new_knowledge.setTextColor(getResources().getColor(R.color.red));
			channelTitle.setText(R.string.new_knowledge);
			horizontal_scrollview.setVisibility(View.VISIBLE);
			intent.putExtra("back_title", getString(R.string.news));
			intent.putExtra("news_url",
					"http://www.dailypaper.example/script/iphone/xinzhi.xml");
			intent.setClass(this, NewestActivity.class);
			subActivity = getLocalActivityManager().startActivity(
					"subActivity", intent);
			container.addView(subActivity.getDecorView());
			break;
		case R.id.happy:
			happy.setTextColor(getResources().getColor(R.color.red));
			channelTitle.setText(R.string.happy);
			horizontal_scrollview.setVisibility(View.VISIBLE);
			intent.putExtra("back_title", getString(R.string.news));
			intent.putExtra("news_url",
					"http://www.dailypaper.example/script/iphone/lehuo.xml");
			intent.setClass(this, NewestActivity.class);
			subActivity = getLocalActivityManager().startActivity(
					"subActivity", intent);
			container.addView(subActivity.getDecorView());
			break;
		}
		// When from_more is false the logo and title are shown. When it is true they stay as
		// openPageByUrl left them.
		if (!from_more) {
			findViewById(R.id.logo).setVisibility(View.VISIBLE);
			channelTitle.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Tells the user that no network is available; the refresh path opens it.
	 */
	private void openDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.newworknotuse);
		builder.setMessage(R.string.connnetwork);
		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						builder.create().dismiss();
					}
				});
		builder.show();
	}

	/**
	 * Returns true only when an active network exists and reports itself available. With no active
	 * network, getActiveNetworkInfo returns null and the result is false.
	 */
	private boolean netWorkIsAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null && activeNetInfo.isAvailable()) {
			return true;
		}
		return false;
	}

	/**
	 * Back opens a quit confirmation instead of the default handling. Other keys go to the
	 * superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			openConfirmDialog();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Confirming calls finish and then ends the whole process. Cancel only dismisses the dialog.
	 */
	private void openConfirmDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.quit);
		builder.setIcon(R.drawable.icon);
		builder.setMessage(R.string.exit);
		builder.setNeutralButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						builder.create().dismiss();
					}
				});
		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						builder.create().dismiss();
						finish();
						android.os.Process.killProcess(android.os.Process
								.myPid());
					}
				});
		builder.show();
	}

	/**
	 * Reads the page to open from the broadcast extras. A missing "from_more" extra defaults to
	 * false, and the URL is read from the "resquest_url" key, so senders must use that exact
	 * spelling.
	 */
	class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("more_resquest")) {
				// Stored before openPageByUrl runs, so later clicks know whether to restore the
				// logo and title.
				from_more = intent.getBooleanExtra("from_more", false);
				String request_url = intent.getStringExtra("resquest_url");
				String back_title = intent.getStringExtra("back_title");
				openPageByUrl(request_url, back_title);
			}
		}

	}

}
