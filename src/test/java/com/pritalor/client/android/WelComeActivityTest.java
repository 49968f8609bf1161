/*
 * Tests the splash screen: its image-cache cleanup and screen-size setup, the version check that
 * may offer an update, and the back key while the check is pending. A test changes the version
 * answer by overwriting the served version.php, and restoreVersion copies the original back after
 * every test. The last two tests wait for the splash handler's what-1 message, the step that moves
 * on to MainActivity, before or after pressing back.
 */
package com.pritalor.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.pritalor.client.android.bean.AppConstants;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WelComeActivityTest {

	private static final String VERSION = "target/site/android/version.php";

	/** The update service answers with the given text until the test ends. */
	private static void versionAnswers(String answer) throws Exception {
		// Overwrites the file the test server reads on every request, so the next check gets this
		// text.
		Files.write(Paths.get(VERSION), answer.getBytes("UTF-8"));
	}

	@After
	public void restoreVersion() throws Exception {
		Files.copy(Paths.get("stubs/site/android/version.php"), Paths.get(VERSION),
				StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Waits up to 20 s for any alert dialog and returns the latest one, which is null if none
	 * appeared.
	 */
	private static AlertDialog waitForDialog() {
		AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp")
	public void noUpdateSetsUpAndOpensMainActivity() throws Exception {
		File filesDir = RuntimeEnvironment.getApplication().getFilesDir();
		File cache = new File(AppConstants.imageCachePath);
		cache.mkdirs();
		// The launch empties both 501 files in the image cache and 101 in the files dir. The next
		// test shows that 100 entries in the files dir are kept, so 101 is over that limit and 100
		// is within it.
		for (int i = 0; i < 501; i++) {
			new File(cache, i + ".png").createNewFile();
		}
		for (int i = 0; i < 101; i++) {
			new File(filesDir, i + ".png").createNewFile();
		}

		Intent next = AppHost.launch();

		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(filesDir.getAbsolutePath() + "/", AppConstants.imageCachePath_data);
		assertEquals(480, AppConstants.screenWidth);
		assertEquals(0, cache.list().length);
		assertEquals(0, filesDir.list().length);
	}

	@Test
	public void imageCachesUnderTheirLimitsAreKept() {
		File filesDir = RuntimeEnvironment.getApplication().getFilesDir();
		for (int i = 0; i < 100; i++) {
			// Directories are made here rather than files, and only the count of 100 entries is
			// checked.
			new File(filesDir, i + ".png").mkdir();
		}
		AppHost.launch();
		assertEquals(100, filesDir.list().length);
	}

	@Test
	public void updateDeclinedOpensMainActivity() throws Exception {
		// The JSON asks for an update; deac supplies the dialog message and url the package to
		// download.
		versionAnswers("{\"update\":\"true\",\"deac\":\"有新版本\",\"url\":\"http://app.newspaper.example/android/newsreader.apk\"}");
		WelComeActivity welcome = Robolectric.buildActivity(WelComeActivity.class).setup().get();
		AlertDialog dialog = waitForDialog();
		assertEquals("有新版本", shadowOf(dialog).getMessage().toString());

		// Declining moves on to MainActivity and finishes the splash.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(MainActivity.class.getName(), AppHost.nextStartedBy(welcome).getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void updateDownloadsTheApkAndInstallsIt() throws Exception {
		versionAnswers("{\"update\":\"true\",\"deac\":\"有新版本\",\"url\":\"http://app.newspaper.example/android/newsreader.apk\"}");
		WelComeActivity welcome = Robolectric.buildActivity(WelComeActivity.class).setup().get();
		AlertDialog update = waitForDialog();
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button replaces the update dialog with a download dialog, found by waiting
		// for a latest dialog that differs from the first.
		AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != update);
		AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
		TextView progress = (TextView) shadowOf(download).getView().findViewById(R.id.textView);

		AppHost.waitFor(() -> "下载完成".contentEquals(progress.getText()));

		assertEquals("下载完成", progress.getText().toString());
		File apk = new File(Environment.getExternalStorageDirectory(), "newsreader.apk");
		// The saved package must be the same size as the served one, and the install intent must
		// view that file with the package archive type.
		assertEquals(new File("stubs/site/android/newsreader.apk").length(), apk.length());
		Intent install = shadowOf(welcome).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
	}

	@Test
	public void versionAnswerThatIsNotJsonOpensMainActivity() throws Exception {
		// An answer that is not JSON is treated as no update.
		versionAnswers("<html>维护中</html>");
		assertEquals(MainActivity.class.getName(), AppHost.launch().getComponent().getClassName());
	}

	@Test
	public void backOnTheSplashAsksToQuit() throws Exception {
		// the splash is up and the check's "go on to MainActivity" is waiting on the main looper
		WelComeActivity welcome = Robolectric.buildActivity(WelComeActivity.class).create().get();
		// Polls for up to 1000 rounds of 20 ms, 20 s in all, until the check's result message sits
		// on the handler.
		for (int i = 0; i < 1000 && !welcome.handler.hasMessages(1); i++) {
			Thread.sleep(20);
		}
		assertTrue(welcome.handler.hasMessages(1));
		welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals(welcome.getString(R.string.exit), shadowOf(dialog).getMessage().toString());

		// Confirming the quit finishes the splash, and after the looper idles, the pending message
		// starts no activity.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(welcome.isFinishing());
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}

	@Test
	public void backBeforeTheCheckAnswersLeavesTheChoiceToTheQuitDialog() throws Exception {
		WelComeActivity welcome;
		// While site.hold is set, the test server holds every answer, so back is pressed while the
		// check is still waiting. The property is cleared in finally so that the server answers
		// and later tests are not held.
		System.setProperty("site.hold", "true");
		try {
			welcome = Robolectric.buildActivity(WelComeActivity.class).create().get();
			welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		} finally {
			System.clearProperty("site.hold");
		}
		for (int i = 0; i < 1000 && !welcome.handler.hasMessages(1); i++) {
			Thread.sleep(20);
		}
		assertTrue(welcome.handler.hasMessages(1));
		// The queued message runs, but with the quit dialog up nothing is started; the neutral
		// button then continues to MainActivity.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(welcome).getNextStartedActivity());

		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		assertEquals(MainActivity.class.getName(), AppHost.nextStartedBy(welcome).getComponent().getClassName());
	}
}
