/*
 * Splash screen that records the app's files path and screen width, empties oversized image
 * caches, and then asks a server on a background thread whether an update exists. That thread
 * posts to the handler: what 1 opens MainActivity, and what 0 shows an update dialog built from
 * the parsed answer. Accepting the update opens a progress dialog and downloads an APK on another
 * thread, which posts what 3 progress messages; when the count reaches the content length, the
 * package installer is launched. Back sets a flag that makes the handler drop the version answer,
 * and shows a quit dialog instead.
 */
package com.pritalor.client.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pritalor.client.android.bean.AppConstants;
import com.pritalor.client.android.net.NetworkConnector;
import com.pritalor.client.android.net.ParseManger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WelComeActivity extends BaseActivity {

	ProgressBar progressBar;
	TextView textView;
	/**
	 * Set by download from the link's last path segment; read by handler case 3 to rebuild the
	 * install path.
	 */
	String fileName;
	/**
	 * Content length of the download connection; it is the progress bar's maximum and the divisor
	 * for the percentage.
	 */
	int length;
	// Set by back on the splash: the quit dialog then decides, and the version check's answer is
	// dropped, even one that comes after back.
	boolean backPressed;

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (backPressed) {
					break;
				}
				WelComeActivity.this.startActivity(new Intent(
						WelComeActivity.this, MainActivity.class));
				WelComeActivity.this.finish();
				break;
			case 0:
				if (backPressed) {
					break;
				}
				final String[] info = (String[]) msg.obj;
				openUpdateDialog(info);
				break;
			case 3:
				// The running byte count becomes a percentage, for example size 512 with length
				// 2048 gives 0.25 and so shows 25%.
				int size = msg.getData().getInt("size");
				progressBar.setProgress(size);
				float num = (float) size / length;
				int percent = (int) (num * 100);
				textView.setText("已下载" + percent + "%");
				// The installer starts only once the reported count equals length, that is, after
				// the final chunk has been counted.
				if (progressBar.getProgress() == length) {
					textView.setText("下载完成");
					String path = Environment.getExternalStorageDirectory()
							+ File.separator + fileName;
					startSetUp(path);
				}
				break;
			}
		};
	};

	/**
	 * ACTION_VIEW with the APK MIME type hands the downloaded file to the system's package
	 * installer.
	 */
	protected void startSetUp(String path) {

		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)),
				"application/vnd.android.package-archive");
		startActivity(intent);

	}

	/**
	 * str[0] is the dialog text and str[1] the download link, as returned by ParseManger.getUpdate
	 * in checkUpdate.
	 */
	protected void openUpdateDialog(final String[] str) {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setMessage(str[0]);
		ab.setNegativeButton("不更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				WelComeActivity.this.startActivity(new Intent(
						WelComeActivity.this, MainActivity.class));
				WelComeActivity.this.finish();
			}
		});
		ab.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startUpdate(str[1]);
			}
		});
		ab.show();
	}

	protected void startUpdate(String string) {

		// The dialog must open first because it assigns progressBar and textView, which the
		// download thread and handler case 3 use.
		openDownLoadDialog();

		download(string);

	}

	private void download(final String link) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (link != null && !"".equals(link)) {

					try {
						URL url = new URL(link);

						HttpURLConnection conn = (HttpURLConnection) url
								.openConnection();
						InputStream is = conn.getInputStream();

						length = conn.getContentLength();

						progressBar.setMax(length);
						// For a link ending in "/dir/client.v2.zip", the text between the last
						// slash and the last dot is "client.v2", and ".apk" is then appended.
						fileName = link.substring(link.lastIndexOf("/") + 1,
								link.lastIndexOf("."));
						fileName += ".apk";
						File file = new File(
								Environment.getExternalStorageDirectory(),
								fileName);
						if (!file.exists()) {
							file.getParentFile().mkdirs();
							file.createNewFile();
						}
						FileOutputStream fos = new FileOutputStream(file);
						byte[] buffer = new byte[1024];
						int offset;
						int downLength = 0;
						// The file is copied in chunks of up to 1024 bytes, and the cumulative
						// total is posted as a what 3 message after each chunk.
						while ((offset = is.read(buffer, 0, 1024)) != -1) {
							fos.write(buffer, 0, offset);
							downLength += offset;
							Message msg = new Message();
							msg.what = 3;
							msg.getData().putInt("size", downLength);
							handler.sendMessage(msg);
						}
						fos.flush();
						fos.close();
						is.close();
						conn.disconnect();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	protected void openDownLoadDialog() {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);

		View view = this.getLayoutInflater().inflate(R.layout.download, null);
		textView = (TextView) view.findViewById(R.id.textView);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

		ab.setView(view);
		ab.show();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		// A trailing slash is added so that the path can be joined to file names; deleteImage
		// lists this directory next.
		AppConstants.imageCachePath_data = this.getFilesDir()
				.getAbsolutePath() + "/";
		AppConstants.screenWidth = getWindowManager().getDefaultDisplay()
				.getWidth();
		deleteImage();
		checkUpdate();

	}

	protected void checkUpdate() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String response = NetworkConnector
						.doGet("http://app.newspaper.example/android/version.php?version=2");
				String[] info = null;
				try {
					info = ParseManger.getUpdate(response);
				} catch (Exception e) {
					e.printStackTrace();
				}

				Message msg = new Message();

				// A null result, including one caused by a parse exception, leads straight to the
				// main screen; otherwise the array travels as msg.obj.
				if (info != null) {
					msg.what = 0;
				} else {

					msg.what = 1;

				}
				msg.obj = info;
				handler.sendMessage(msg);
			}
		}).start();
	}

	// Empties each cache directory completely once it holds too many files
	private void deleteImage() {
		File file = new File(AppConstants.imageCachePath);
		File[] files;
		if (file != null) {
			files = file.listFiles();
			if (files != null && files.length > 0
					&& files.length > AppConstants.maxImageCount) {
				for (File f : files) {
					f.delete();
				}
			}
		}

		// The second directory uses a fixed limit of 100 files instead of
		// AppConstants.maxImageCount.
		File file_data = new File(AppConstants.imageCachePath_data);
		if (file_data != null) {
			files = file_data.listFiles();
			if (files != null && files.length > 0 && files.length > 100) {
				for (File f : files) {
					f.delete();
				}
			}
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 是否触发按键为back键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 弹出对话框
			backPressed = true;
			// This drops a queued "go to main" message, and backPressed also blocks any later one.
			handler.removeMessages(1);
			this.openConfirmDialog();
			// super is not called, so the default back action does not finish the activity; the
			// quit dialog decides.
			return false;
		} else {
			// 当触发其他按键时，调用父类的onKeyDown方法
			return super.onKeyDown(keyCode, event);
		}

	}

	private void openConfirmDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(R.string.quit);
		builder.setIcon(R.drawable.icon);
		builder.setMessage(R.string.exit);
		// The cancel button still continues to MainActivity, while the confirm button only
		// finishes the splash.
		builder.setNeutralButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						builder.create().dismiss();
						WelComeActivity.this.startActivity(new Intent(
								WelComeActivity.this, MainActivity.class));
						WelComeActivity.this.finish();
					}
				});

		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						builder.create().dismiss();
						WelComeActivity.this.finish();
					}
				});
		builder.show();
	}

}
