/*
 * Stores favorite news items in an SQLite table named favorite, managed by the nested helper.
 * open() must run before any query, because it creates the helper and the writable database that
 * every other method uses; closeDataBase() releases that database. Items are keyed by their link,
 * which is written both as news_id and as url. So insertData skips a link already present, and
 * deleteByNewsId expects a link.
 */
package com.pritalor.client.android.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pritalor.client.android.bean.News;

import java.util.ArrayList;

public class DataBaseUtil {

	private DatabaseHelper databaseHelper;
	private SQLiteDatabase database;

	private Context _context;

	public DataBaseUtil(Context c) {
		_context = c;
	}

	public DataBaseUtil open() throws SQLException {
	    databaseHelper = new DatabaseHelper(_context);	
		database = databaseHelper.getWritableDatabase();	
		return this;
	}

	public void closeDataBase() {
		if (database != null) {
			database.close();
		}

	}

	/**
	 * Returns true only when a new row was written. A duplicate link returns false without
	 * touching the table, and insert()'s -1 on failure also maps to false.
	 */
	public boolean insertData(News news) {

		ContentValues initialValues = new ContentValues();
		boolean flag = false;
		boolean isExist = checkExist(news);
		if (!isExist) {
			initialValues.put("news_id", news.getLink());
			initialValues.put("title", news.getTitle());
			initialValues.put("content", news.getDescription());
			initialValues.put("url", news.getLink());
			initialValues.put("image_path", news.getImage_small());
			initialValues.put("news_type", news.getCategory());
			initialValues.put("webdata", news.getWebData());
	
			long result = database.insert("favorite", null, initialValues);
			if (result > 0) {
				flag = true;
			}
		}

		return flag;

	}

	/**
	 * Any row whose news_id equals the item's link counts as present; the cursor is closed on both
	 * paths.
	 */
	public boolean checkExist(News news) {
		String sql = "select * from favorite where news_id=?";
		Cursor cursor = database.rawQuery(sql,
				new String[] { String.valueOf(news.getLink()) });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.close();
			return true;
		} else {
			cursor.close();
			return false;
		}
	}

	public void deleteByNewsId(String newsId) {
		String sql = "delete from favorite where news_id=?";
		database.execSQL(sql, new Object[] { String.valueOf(newsId) });
	}

	/**
	 * Rebuilds each News from the named columns; news_id is not read back, and the link comes from
	 * url. An empty table yields null rather than an empty list.
	 */
	public ArrayList<News> selectAllData() {
		ArrayList<News> allArray = new ArrayList<News>();
		String sql = "select * from favorite";
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				News news = new News();
				news.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				news.setDescription(cursor.getString(cursor
						.getColumnIndex("content")));
				news.setLink(cursor.getString(cursor.getColumnIndex("url")));
				news.setImage_small(cursor.getString(cursor
						.getColumnIndex("image_path")));
				news.setCategory(cursor.getString(cursor
						.getColumnIndex("news_type")));
				news.setWebData(cursor.getString(cursor
						.getColumnIndex("webdata")));
				allArray.add(news);
			}
			cursor.close();

		} else {
			cursor.close();
			return null;
		}


		return allArray;
	}

	public static class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context paramContext) {
			// Version 4: raising this number makes onUpgrade drop and recreate the table,
			// discarding all saved favorites.
			super(paramContext, "favorite.db", null, 4);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			String sql = "CREATE TABLE favorite (id INTEGER primary key autoincrement ,"
					+ "news_id text ,"
					+ "title text ,"
					+ "content text ,"
					+ "url text , "
					+ "image_path text , "
					+ "news_type text , "
					+ "webdata text);";
			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS favorite;");
			onCreate(db);
		}
	}
}
