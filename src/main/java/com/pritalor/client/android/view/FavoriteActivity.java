/*
 * Lists the saved news stories, grouped under category header rows. Each onStart reloads the list
 * from DataBaseUtil through prepData. sortData flattens it into one list that mixes String headers
 * with News items, and the adapter and the click listener both index into that list. The edit
 * toggle flips editFlag and redraws, so news rows show a delete icon; a delete removes the
 * database row and the thumbnail file, then reloads. Tapping a news row opens BrowseNewsActivity
 * with that story, and thumbnails are read from the same file names BrowseNewsActivity writes.
 */
package com.pritalor.client.android.view;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritalor.client.android.BaseActivity;
import com.pritalor.client.android.R;
import com.pritalor.client.android.bean.AppConstants;
import com.pritalor.client.android.bean.AsyncImageLoader;
import com.pritalor.client.android.bean.News;
import com.pritalor.client.android.util.DataBaseUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * "我的收藏"
 */
public class FavoriteActivity extends BaseActivity implements OnClickListener {

	/**
	 * Holds String headers and News items in display order; a list position here is the adapter
	 * position.
	 */
	private ArrayList arrayList = new ArrayList(); // 存储数据
	private MyBaseAdapter myBaseAdapter; // 自定义适配器实例

	/**
	 * Copied from AppConstants.path when the class is initialised; only getPicByPath reads it.
	 */
	static String path = AppConstants.path; // 收藏图片路径（sdcard）（外存储）
	private String back_title;
	TextView edit;
	private boolean editFlag = false;
	/**
	 * When true, the back label is hidden.
	 */
	private boolean from_main = false; // 是否是主界面发过来的

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite_view);
		getDataFromIntent();

		TextView back_iamge1 = (TextView) findViewById(R.id.back_iamge1);
		if (from_main) {
			back_iamge1.setVisibility(View.GONE);
		} else {
			back_iamge1.setVisibility(View.VISIBLE);
		}
		back_iamge1.setText(back_title);
		back_iamge1.setOnClickListener(this);

		ListView listView = (ListView) findViewById(R.id.news_listview);
		edit = (TextView) findViewById(R.id.edit);
		View edit_layout = findViewById(R.id.edit_layout);
		edit_layout.setOnClickListener(this);

		myBaseAdapter = new MyBaseAdapter();
		listView.setAdapter(myBaseAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Header rows are Strings and are skipped, so only News rows open the detail
				// screen.
				if (arrayList != null) {
					Object obj = arrayList.get(position);
					if (!(obj instanceof String)) {
						News news = (News) obj;
						Intent intent = new Intent();
						intent.putExtra("back_title",
								getString(R.string.favorite));
						intent.putExtra("news", news);
						intent.setClass(FavoriteActivity.this,
								BrowseNewsActivity.class);
						startActivity(intent);
					}
				}
			}

		});
	}

	/**
	 * 从Intent获取传进来的数据
	 */
	private void getDataFromIntent() {
		Intent intent = getIntent();
		back_title = intent.getStringExtra("back_title");
		from_main = intent.getBooleanExtra("from_main", false);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back_iamge1:
			finish();
			break;
		case R.id.edit_layout:
			if (!editFlag) {
				edit.setText(R.string.cancel);
				editFlag = true;
			} else {
				edit.setText(R.string.edit);
				editFlag = false;
			}
			// Redraw needed because getView reads editFlag when it chooses between the arrow and
			// the delete icon.
			myBaseAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		super.onOptionsMenuClosed(menu);
	}

	/**
	 * Reloading on every start means a story removed on the detail screen is gone from the list on
	 * return.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		prepData();

		myBaseAdapter.notifyDataSetChanged();
	}

	/**
	 * 收藏为空时的提示
	 */
	private void openDialog() {
		final Builder builder = new AlertDialog.Builder(FavoriteActivity.this);
		builder.setTitle(R.string.favorite);
		builder.setMessage(R.string.favorite_null);
		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						builder.create().dismiss();
					}
				});
		builder.show();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 查询收藏的新闻信息
	 */
	private void prepData() {
		DataBaseUtil dataBaseUtil = new DataBaseUtil(this);
		dataBaseUtil.open();
		ArrayList newsList = dataBaseUtil.selectAllData();
		// With no favorites, the empty background is shown, edit is hidden, a notice opens and the
		// list is cleared, so getCount returns 0.
		if (newsList == null || newsList.isEmpty()) {
			findViewById(R.id.LinearLayout01).setBackgroundResource(
					R.drawable.not_fav);
			edit.setVisibility(View.GONE);
			openDialog();
			arrayList.clear();
			dataBaseUtil.closeDataBase();
			return;
		}
		// arrayList is replaced by a new list rather than filled in place.
		arrayList = sortData(newsList);
		dataBaseUtil.closeDataBase();
	}

	/**
	 * Last category seen by sortData; reset to "0" at the start of each pass.
	 */
	private String _newsType = "0";

	/**
	 * Adds a header each time the category differs from the previous item's; it does not reorder.
	 * Categories 2,2,5,2 give "2",n1,n2,"5",n3,"2",n4, and a first item with category "0" gets no
	 * header.
	 */
	private ArrayList sortData(ArrayList newsList) {
		_newsType = "0";
		ArrayList data = new ArrayList();
		for (int i = 0; i < newsList.size(); i++) {
			News news = (News) newsList.get(i);
			String newsType = news.getCategory();
			if (!_newsType.equals(newsType)) {
				data.add(newsType);
				_newsType = newsType;
			}
			data.add(news);
		}
		return data;
	}

	class MyBaseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, so each row's visibility and listeners are set
			// from scratch.
			if (arrayList != null) {
				final View view = View.inflate(FavoriteActivity.this,
						R.layout.news_item, null);
				final Object obj = arrayList.get(position);
				ImageView news_item_image = (ImageView) view
						.findViewById(R.id.news_item_image);
				TextView news_item_title = (TextView) view
						.findViewById(R.id.news_item_title);
				TextView news_item_content = (TextView) view
						.findViewById(R.id.news_item_content);
				ImageView right_flag = (ImageView) view
						.findViewById(R.id.right_flag);
				ImageView delete = (ImageView) view.findViewById(R.id.delete);
				if (obj instanceof News) {
					if (editFlag) {
						right_flag.setVisibility(View.GONE);
						delete.setVisibility(View.VISIBLE);
					} else {
						right_flag.setVisibility(View.VISIBLE);
						delete.setVisibility(View.GONE);
					}
					final News news = (News) obj;
					delete.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The row is hidden at once; the database delete and the reload
							// follow.
							view.setVisibility(View.GONE);
							DataBaseUtil dataBaseUtil = new DataBaseUtil(
									FavoriteActivity.this);
							dataBaseUtil.open();
							dataBaseUtil.deleteByNewsId(news
									.getLink());
							dataBaseUtil.closeDataBase();
							String image_small = news
									.getImage_small();
							if (image_small != null) {
								deletePicByPath(image_small);
							}
							// The reload replaces arrayList, which shifts positions, so the
							// adapter must be told.
							prepData();
							myBaseAdapter.notifyDataSetChanged();
						}
					});

					Bitmap bitmap = null;
					String image_small = news
							.getImage_small();
					if (image_small != null) {
						bitmap = getPicByPath(image_small);
					}
					if (bitmap != null) {
						news_item_image.setImageBitmap(bitmap);
					} else {
						news_item_image
								.setImageResource(R.drawable.thumb_no_photo);
					}
					news_item_title.setText(news.getTitle());
					news_item_content.setText(news
							.getDescription());
				} else {
					// Header row: grey, disabled, showing the category string as stored, 25 pixels
					// high, with the image and description hidden.
					view.setBackgroundResource(R.drawable.grey_box);
					right_flag.setVisibility(View.GONE);
					delete.setVisibility(View.GONE);
					view.setEnabled(false);
					news_item_title.setText(obj.toString());
					ViewGroup.LayoutParams params = news_item_title
							.getLayoutParams();
					params.width = ViewGroup.LayoutParams.FILL_PARENT;
					params.height = 25;
					news_item_title.setLayoutParams(params);
					news_item_title.setGravity(Gravity.CENTER_VERTICAL);
					news_item_title.setTextSize(15);
					news_item_title.setTextColor(getResources().getColor(R.color.fav_text_item));
					news_item_image.setVisibility(View.GONE);
					news_item_content.setVisibility(View.GONE);
				}
				return view;
			}
			return convertView;
		}

		/**
		 * Chooses the folder by card availability at delete time and removes the file named by the
		 * last path segment, if present.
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
		 * Maps "1" to "11" to category string resources; other numbers return null, and text that
		 * is not numeric throws NumberFormatException.
		 */
		@SuppressWarnings("unused")
		private String getNewsType(String type) {
			String newsTypeStr = null;
			int newsTypeInt = Integer.valueOf(type).intValue();
			switch (newsTypeInt) {
			case 1:
				newsTypeStr = getString(R.string.china);
				break;
			case 2:
				newsTypeStr = getString(R.string.beijing);
				break;
			case 3:
				newsTypeStr = getString(R.string.international);
				break;
			case 4:
				newsTypeStr = getString(R.string.economy);
				break;
			case 5:
				newsTypeStr = getString(R.string.sports);
				break;
			case 6:
				newsTypeStr = getString(R.string.cultural);
				break;
			case 7:
				newsTypeStr = getString(R.string.cars);
				break;
			case 8:
				newsTypeStr = getString(R.string.house);
				break;
			case 9:
				newsTypeStr = getString(R.string.book_review);
				break;
			case 10:
				newsTypeStr = getString(R.string.new_knowledge);
				break;
			case 11:
				newsTypeStr = getString(R.string.happy);
				break;
			}
			return newsTypeStr;
		}

	}

	/**
	 * Uses the same last-segment file name and the same folder rule as the save code; decodeFile
	 * returns null when the file is missing or unreadable, and getView then shows thumb_no_photo.
	 */
	public static Bitmap getPicByPath(String picName) {
		String temp = picName.substring(picName.lastIndexOf("/") + 1);
		String filePath = "";
		if (AsyncImageLoader.availableSdcard()) {
			filePath = path + temp;
		} else {
			filePath = AppConstants.imageCachePath_data + temp;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		return bitmap;
	}

}
