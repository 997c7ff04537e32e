/*
 * Robolectric tests of the main menu activity. Each test starts MainActive through the base class,
 * then drives it with clicks, key events and touch events. The checks cover its views and the
 * static DRemberValue state that its loading thread fills in. The base class points the HTTP proxy
 * at a closed port and fakes an LTE network, so no test reaches a real server.
 */
package main.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import java.time.Duration;

import main.AppTestBase;
import main.box.control.BCIndexGallery;
import main.box.control.BCLoadImage;
import main.box.data.DRemberValue;
import main.org_alone140688384116.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

public class MainActiveTest extends AppTestBase {

	@Test
	public void launchShowsSplashThenMenuWithGalleryAndAds() {
		// Forced on before launch, so that the assertion after loading shows it ends false.
		DRemberValue.HaveWeb = true;
		menu = Robolectric.buildActivity(MainActive.class).setup();
		MainActive activity = menu.get();
		BCLoadImage splash = (BCLoadImage) activity.findViewById(R.id.imageView1);
		// Right after setup the splash is fully revealed, before the looper has run the switch to
		// the menu.
		assertEquals(100, splash.Index);

		idleUntil(() -> activity.findViewById(R.id.start_game) != null);
		assertFalse(DRemberValue.HaveWeb);
		BCIndexGallery gallery = (BCIndexGallery) activity.findViewById(R.id.bCIndexGallery1);
		assertEquals(3, gallery.MaxSelect);
		assertTrue(gallery.height > 0);
		// Each ad layout holds exactly one view, because WrapAd.showAd clears the layout before
		// adding one.
		assertEquals(1, ((LinearLayout) activity.findViewById(R.id.AdLinearLayout)).getChildCount());
		assertEquals(1, ((LinearLayout) activity.findViewById(R.id.mini_ad_Layout)).getChildCount());
		// The file map has three entries, keyed by backslash paths as stored.
		assertEquals(3, DRemberValue.fileHash.size());
		assertEquals("a002.org", DRemberValue.fileHash.get("Audio\\BGM\\Main.ogg"));
		// dirlist.map: one leading backslash dropped, the path lowercased, and the path is the key.
		assertEquals("D01", DRemberValue.dirHash.get("graphics"));
		assertEquals("D02", DRemberValue.dirHash.get("audio\\bgm"));
	}

	@Test
	public void leavingDuringSplashAndReturningStillReachesMenu() {
		menu = Robolectric.buildActivity(MainActive.class).setup();
		MainActive activity = menu.get();
		// Stopping and restarting during the splash must not lose the switch to the menu that the
		// loading thread posts.
		menu.pause().stop().restart().resume();
		idleUntil(() -> activity.findViewById(R.id.start_game) != null);
	}

	@Test
	public void startGameTwiceKeepsPlaceholderUsable() {
		MainActive activity = launchMenu();
		activity.findViewById(R.id.start_game).performClick();
		// A second tap on start must leave the gallery's first bitmap unrecycled.
		activity.findViewById(R.id.start_game).performClick();
		BCIndexGallery gallery = (BCIndexGallery) activity.findViewById(R.id.bCIndexGallery1);
		assertFalse(((Bitmap) gallery.getAdapter().getItem(0)).isRecycled());
	}

	@Test
	public void galleryTapSelectsNextAndFlingMovesOne() {
		MainActive activity = launchMenu();
		BCIndexGallery gallery = (BCIndexGallery) activity.findViewById(R.id.bCIndexGallery1);
		gallery.performItemClick(gallery.getSelectedView(), 0, 0);
		// A second of looper time lets the selection move finish before the position is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, gallery.getSelectedItemPosition());

		// A swipe to the left: the drag brings the next item in, the fling moves to it.
		long now = SystemClock.uptimeMillis();
		// Steps of 60 to 80 pixels to the left, 10 ms apart at y 50; the last one is the release
		// that starts the fling.
		float[] xs = { 300, 240, 160, 80 };
		for (int i = 0; i < xs.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			gallery.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * i, action, xs[i], 50, 0));
		}
		// The fling reposts itself at once, so the clock moves a frame before each run.
		for (int frame = 0; frame < 150; frame++) {
			// 150 frames of 16 ms give 2.4 seconds of simulated time for the fling to settle.
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertEquals(2, gallery.getSelectedItemPosition());
	}

	@Test
	public void backKeyOpensExitDialog() {
		MainActive activity = launchMenu();
		// onKeyDown returns true, so the back key is consumed and does not finish the menu.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("退出剧情游戏", shadowOf(dialog).getTitle().toString());
		assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
	}

	@Test
	public void moreGamesOpensRedirectWithGuidAndName() {
		MainActive activity = launchMenu();
		activity.findViewById(R.id.more_game).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The redirect link carries an id, the guid and the URL-encoded name in its query.
		assertEquals("http://api.gamebox.example/m/redirect.php?id=10&guid=6f1d2c3b-8a4e-4b7c-9d2e-51a0c3e7b948"
				+ "&name=%E5%89%A7%E6%83%85%E6%B8%B8%E6%88%8F", intent.getDataString());
	}

	@Test
	public void is2GOnlyForGprsCdmaAndEdge() {
		// Only create runs; Is2G is called without the activity ever reaching the menu.
		MainActive activity = Robolectric.buildActivity(MainActive.class).create().get();
		for (int type : new int[] { TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_CDMA,
				TelephonyManager.NETWORK_TYPE_EDGE }) {
			setNetwork(type);
			assertTrue(activity.Is2G());
		}
		setNetwork(TelephonyManager.NETWORK_TYPE_UMTS);
		// A 3G subtype is not counted as 2G.
		assertFalse(activity.Is2G());
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// No active network counts as not 2G rather than throwing.
		assertFalse(activity.Is2G());
	}
}
