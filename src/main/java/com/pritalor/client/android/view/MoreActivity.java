package com.pritalor.client.android.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritalor.client.android.BaseActivity;
import com.pritalor.client.android.R;

/**
 * "更多"：其余频道，关于我们和版权声明
 */
public class MoreActivity extends BaseActivity implements OnItemClickListener {

	private static final String SITE = "http://www.dailypaper.example/";

	/**
	 * names, images and urls are parallel arrays read by list position, so they must keep the same
	 * length and order. Position 5, for example, pairs the about string, the about icon and the
	 * about page.
	 */
	private int[] names = { R.string.cars, R.string.house,
			R.string.book_review, R.string.new_knowledge, R.string.happy,
			R.string.about, R.string.copyright };
	private int[] images = { R.drawable.car, R.drawable.house, R.drawable.book,
			R.drawable.knowledge, R.drawable.cup, R.drawable.about,
			R.drawable.copyrights };
	private String[] urls = { SITE + "script/iphone/qiche.xml",
			SITE + "script/iphone/fangchan.xml",
			SITE + "script/iphone/shuping.xml",
			SITE + "script/iphone/xinzhi.xml",
			SITE + "script/iphone/lehuo.xml", SITE + "about.html",
			SITE + "copyright.html" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_view);
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(new MoreAdapter());
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent;
		// Only the two page entries open BrowseNewsActivity; its extras carry the back label, the
		// page url and flags saying which of the two pages it is.
		if (names[position] == R.string.about
				|| names[position] == R.string.copyright) {
			// 网页
			intent = new Intent(this, BrowseNewsActivity.class);
			intent.putExtra("back_title", getString(R.string.mores));
			intent.putExtra("no_save_fav", true);
			intent.putExtra("more", true);
			intent.putExtra("about", names[position] == R.string.about);
			intent.putExtra("url", urls[position]);
			startActivity(intent);
		} else {
			// 频道：由 MainActivity 打开
			intent = new Intent("more_resquest");
			intent.putExtra("resquest_url", urls[position]);
			intent.putExtra("back_title", getString(names[position]));
			intent.putExtra("from_more", true);
			sendBroadcast(intent);
		}
	}

	class MoreAdapter extends BaseAdapter {

		/**
		 * The count comes from names, so the list shows seven rows; getItem and getItemId only
		 * return the position.
		 */
		@Override
		public int getCount() {
			return names.length;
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
			View view = convertView;
			// A recycled row keeps its old icon and label, so both are set again on every call and
			// not only after an inflate.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.more_item, null);
			}
			((ImageView) view.findViewById(R.id.image))
					.setImageResource(images[position]);
			((TextView) view.findViewById(R.id.name)).setText(names[position]);
			return view;
		}
	}
}
