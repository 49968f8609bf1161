/*
 * Loads bitmaps for image URLs through three tiers: an in-memory map, a disk directory, then an
 * HTTP download on a new thread. loadDrawable with a callback either returns a cached bitmap at
 * once or returns null and later delivers the downloaded bitmap to the callback through the static
 * Handler, which is bound to the Looper of the thread that initializes this class. Downloads are
 * written to disk by savePic, which picks the external cache directory when storage is mounted and
 * the private one otherwise. Disk files are named by the URL's last path segment.
 */
package com.pritalor.client.android.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pritalor.client.android.core.ThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AsyncImageLoader {

	/**
	 * Keyed by the full image URL. Download threads started in loadDrawable also write to it, so
	 * every access is synchronized on the map.
	 */
	public static Map<String, Bitmap> imageCache = Collections
			.synchronizedMap(new HashMap<String, Bitmap>());
	static ThreadPool threadPool_image = new ThreadPool(50);

	/**
	 * Only probes the storage state and discards the result; every member of the class is static.
	 */
	AsyncImageLoader() {
		availableSdcard();
	}

	/**
	 * 清空图片缓存map
	 * 
	 */
	public static void clearImageMap() {
		Log.v("", "clear_small_ImageMap");
		imageCache.clear();
	}

	/**
	 * Unpacks the URL and callback that the download task put in the message's Bundle, and passes
	 * the bitmap to the callback; the bitmap is null if the download failed.
	 */
	static Handler handler = new Handler() {
		public void handleMessage(Message message) {
			String imageUrl = message.getData().getString("imageUrl");
			ImageCallback callback = (ImageCallback) message.getData()
					.getSerializable("callback");
			callback
					.imageLoaded((Bitmap) message.obj,
							imageUrl);
		}
	};

	/**
	 * 获得图片，如果本地没有则从网上下载
	 * 
	 * @param imageUrl
	 * @param callback
	 * @return
	 */
	public static Bitmap loadDrawable(final String imageUrl,
			final ImageCallback callback) {

		// 从内存缓存
		if (imageCache.containsKey(imageUrl)) {
			Bitmap bitmap = imageCache.get(imageUrl);
			// A key mapped to null, which a failed download stores, counts as a miss and falls
			// through to disk and network.
			if (bitmap != null) {
				Log.v("", "get bitmap from cache");
				return bitmap;
			}
		}
		// 从磁盘缓存
		Bitmap drawable;
		
		// Reads the same directory that savePic writes to under the current storage state, so a
		// file saved while the card was mounted is not found after it is unmounted.
		if(availableSdcard()){
			drawable = getPic_Draw_ByPath(AppConstants.imageCachePath, imageUrl);
			if (drawable != null) {
				Log.v("", "get bitmap from disk");
				imageCache.put(imageUrl, drawable);
				return drawable;
			}
		}else{
			drawable = getPic_Draw_ByPath(AppConstants.imageCachePath_data, imageUrl);
			if (drawable != null) {
				Log.v("", "get bitmap from disk");
				imageCache.put(imageUrl, drawable);
				return drawable;
			}
		}
		
		
		// 从网络获取
		Runnable task = new Runnable() {
			// Caches the result even when it is null and always posts a message, so the callback
			// runs on failure as well as on success.
			public void run() {
				Log.v("", "get bitmap from net");
				Bitmap drawable = loadImageFromUrl(imageUrl);
				imageCache.put(imageUrl, drawable);
				// 在UI线程显示图片
				Message message = handler.obtainMessage(0, drawable);
				// 放到Bundle中
				message.getData().putString("imageUrl", imageUrl);
				// ImageCallback extends Serializable so that it can be stored with
				// putSerializable.
				message.getData().putSerializable("callback", callback);
				/** 每次向任务队列添加了一个 消息 */
				handler.sendMessage(message);
			}
		};
		new Thread(task).start();

		// Null means a download has started and the bitmap will arrive through the callback; two
		// calls for the same uncached URL each start their own download.
		return null;
	}
	
	/**
	 * 获得保存在map的图片，（在listview局部刷新）
	 * 
	 * @param imageUrl
	 * @return
	 */
	public static Bitmap loadDrawable(final String imageUrl){
		// Memory-only lookup with no disk or network fallback; it returns null both for unknown
		// URLs and for URLs whose download failed.
		Bitmap drawable = null;
		// 从内存缓存
		if (imageCache.containsKey(imageUrl)) {
			drawable = imageCache.get(imageUrl);
		}
		return drawable;
	}

	// 将URL转换为Bitmap对象
	static Bitmap loadImageFromUrl(String url) {
		Bitmap bitmap = null;

		final String TAG = "test";

		final HttpClient client = new DefaultHttpClient();
		final HttpGet getRequest = new HttpGet(url);

		try {
			HttpResponse response = client.execute(getRequest);
			final int statusCode = response.getStatusLine().getStatusCode();
			// Any status other than 200 returns null and saves nothing.
			if (statusCode != HttpStatus.SC_OK) {
				Log.v("ImageDownloader", "Error" + statusCode
						+ "while restrieving bitmap from" + url);
				return null;
			}
			final HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream inputStream = null;
				try {
					inputStream = entity.getContent();

					// inSampleSize 4 decodes at a quarter of the width and height, so a 1600x1200
					// image becomes 400x300, one sixteenth of the pixels.
					if (ApplicationData.isCompress) {
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inSampleSize = 4;

						bitmap = BitmapFactory.decodeStream(inputStream, null,
								opts);
					} else {
						// Only the uncompressed path wraps the stream in FlushedInputStream.
						bitmap = BitmapFactory
								.decodeStream(new FlushedInputStream(inputStream));
						Log.i("test", "bitmap : " + bitmap);
					}

					// Saves the decoded bitmap, so the disk copy is a PNG re-encode of the
					// possibly downsampled image, not the downloaded bytes.
					savePic(bitmap, url);

				} finally {
					if (inputStream != null) {
						inputStream.close();
					}
					entity.consumeContent();
				}
			}
		} catch (IOException e) {
			// Each failure aborts the request and returns null, which the download task then
			// caches and passes to the callback.
			getRequest.abort();
			Log.v(TAG, "I/O error while retrieving bitmap from " + url, e);
			return null;
		} catch (IllegalStateException e) {
			getRequest.abort();
			Log.w(TAG, "Incorrect URL: " + url);
			return null;
		} catch (Exception e) {
			getRequest.abort();
			Log.w(TAG, "Error while retrieving bitmap from " + url, e);
			return null;
		} finally {
			if ((client instanceof AndroidHttpClient)) {
				((AndroidHttpClient) client).close();
			} else {
				// DefaultHttpClient is not an AndroidHttpClient, so this branch shuts down the
				// per-call connection manager.
				client.getConnectionManager().shutdown();
			}
		}
		return bitmap;

	}

	public static void saveImageFromUrl(final String imageUrl) {

		// The existence check looks only in the external cache directory, keyed by the last path
		// segment; if no file is found, saveImage runs on a new thread and nothing is returned.
		final String temp = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
		String largePicName = AppConstants.imageCachePath+temp;
		final File file = new File(largePicName);
		Log.i("test", "large file.exists()  : " + file.exists());
		if (!file.exists()) {

			new Thread(new Runnable() {
				public void run() {
					saveImage(imageUrl);
				}
			}).start();
		}
	}

	/**
	 * Downloads with a 20-second connect timeout, decodes at full size (inSampleSize 1) and stores
	 * the image through savePic; any exception is only logged.
	 */
	public static void saveImage(String path) {

		try {

			URL url = new URL(path);

			// 打开连接
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			conn.setConnectTimeout(20000);

			conn.connect();

			// 将得到的数据转化成InputStream

			InputStream is = conn.getInputStream();

			// 将InputStream转换成Bitmap

			BitmapFactory.Options opts = new BitmapFactory.Options();

			opts.inSampleSize = 1;

			Bitmap b = BitmapFactory.decodeStream(is, null, opts);

			savePic(b, path);

			is.close();
			conn.disconnect();

		} catch (Exception e) {
			Log.e("drawable", e.toString());
		}

	}

	// 继承FilterInputStream解决下载不完全问题
	static class FlushedInputStream extends FilterInputStream {
		public FlushedInputStream(InputStream inputStream) {
			super(inputStream);
		}

		@Override
		public long skip(long n) throws IOException {
			// Loops because one in.skip call may skip fewer bytes than asked, and stops when a
			// call skips 0. Example: n=100 with skips of 60 then 40 returns 100.
			long totalBytesSkipped = 0L;
			while (totalBytesSkipped < n) {
				long bytesSkipped = in.skip(n - totalBytesSkipped);
				if (bytesSkipped == 0L) {
					break;
				}
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}
	}

	// 回调接口
	public interface ImageCallback extends Serializable {
		/**
		 * Runs on the handler's thread; imageDrawable is null when the download failed.
		 */
		public void imageLoaded(Bitmap imageDrawable, String imageUrl);
	}

	// 保存下载下来的图片
	public static void savePic(Bitmap pic, String path) {

		// Null bitmaps and null or empty paths are ignored, so failed downloads write nothing.
		if (pic != null && path != null && !"".equals(path)) {

			if(availableSdcard())
				savePicToSdcard(pic, path);
			else
				saveToDataDir(pic, path);
		}

	}

	// 从指定目录下读取图片
	public static Bitmap getPic_Draw_ByPath(String path_temp, String picName) {
		// Only the text after the last slash is kept, so URLs that differ only in their
		// directories share one file; a name with no slash is used whole, since lastIndexOf gives
		// -1 and substring(0) returns it unchanged.
		String temp = picName.substring(picName.lastIndexOf("/") + 1);
		String filePath = path_temp + temp;
		return BitmapFactory.decodeFile(filePath);
	}

	/**
	 * Same lookup as getPic_Draw_ByPath, but it also logs the file path.
	 */
	public static Bitmap getPicByPath(String path_temp, String picName) {
		String temp = picName.substring(picName.lastIndexOf("/") + 1);

		String filePath = path_temp + temp;
		Log.i("test", "filePath :" + filePath);

		Bitmap bitmap = BitmapFactory.decodeFile(filePath);

		return bitmap;
	}

	// 保存到sdcard
	private static void savePicToSdcard(Bitmap pic, String picName) {
		String temp = picName.substring(picName.lastIndexOf("/") + 1);
		String path = AppConstants.imageCachePath;
		File file = new File(path + temp);
		// An existing file is never overwritten, so the first image saved under a name stays;
		// exceptions are ignored.
		if (!file.exists()) {
			try {
				file.getParentFile().mkdirs();
				file.createNewFile();

				FileOutputStream fos = new FileOutputStream(file);
				// PNG is lossless, so the quality value of 100 has no effect.
				pic.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * sdcard不可用时，保存到私有文件夹
	 * 
	 * @param bitmap
	 * @param fileName
	 */
	static void saveToDataDir(Bitmap bitmap, String fileName) {
		// Same as savePicToSdcard, but writes to imageCachePath_data and logs exceptions.
		String temp = fileName.substring(fileName.lastIndexOf("/") + 1);
		String path = AppConstants.imageCachePath_data;
		File file = new File(path + temp);
		if (!file.exists()) {
			try {
				file.getParentFile().mkdirs();
				file.createNewFile();

				FileOutputStream fos = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.close();
			} catch (Exception e) {
				Log.e("", e.toString());
			}
		}
	}

	/**
	 * 判断sdcard是否可以使用
	 * 
	 * @return
	 */
	public static boolean availableSdcard() {
		// True only for MEDIA_MOUNTED; a read-only mount or any other state sends reads and saves
		// to the private directory.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

}
