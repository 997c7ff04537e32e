/*
 * Tests of the player activity. Without the ad good, a pop-up ad and a countdown run before the
 * game view replaces the content. With the good, loadGame hands over the surface and waits for the
 * title scene. The tests then check the static TempVar and OInput state that the game loop and
 * touch handling write, as well as what leaving the game resets. The @After in the base class
 * destroys the surface so the loop thread stops.
 */
package main.opalyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import main.AppTestBase;
import main.alone.MainAlone;
import main.box.control.BCIndexGallery;
import main.box.data.DRemberValue;
import main.org_alone140688384116.R;
import main.rbrs.OInput;
import main.rbrs.TempVar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PlayerTest extends AppTestBase {

	private Button leaveTime() {
		// The countdown button shown over the pop-up ad; tapping it opens the shop.
		return (Button) player.findViewById(R.id.leave_time);
	}

	@Test
	public void popAdCountsDownThenStartsGame() {
		launchMenu();
		startPlayer();
		assertEquals(View.VISIBLE, leaveTime().getVisibility());
		assertEquals("广告加载中…", leaveTime().getText().toString());
		// After a second, the ad layout's second child holds the ad view.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ViewGroup adLayout = (ViewGroup) player.findViewById(R.id.ad_layout);
		assertEquals("AD", ((TextView) ((ViewGroup) adLayout.getChildAt(1)).getChildAt(0)).getText().toString());

		// The countdown must pass through both 10 and 0 before the game view takes over the
		// content.
		idleUntil(() -> leaveTime().getText().toString().equals("游戏将在10秒后开始，点此去除广告"));
		idleUntil(() -> leaveTime().getText().toString().equals("游戏将在0秒后开始，点此去除广告"));
		idleUntil(() -> ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0) instanceof GameMainScene);
	}

	@Test
	public void leaveTimeOpensShop() {
		launchMenu();
		startPlayer();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		leaveTime().performClick();
		// Tapping hides the countdown button and starts MainAlone as the shop, type 5.
		assertEquals(View.GONE, leaveTime().getVisibility());
		Intent intent = shadowOf(player).getNextStartedActivity();
		assertEquals(MainAlone.class.getName(), intent.getComponent().getClassName());
		assertEquals(5, intent.getIntExtra("type", 0));
	}

	@Test
	public void returningBeforeAdLoadsRunsOneCountdown() {
		launchMenu();
		startPlayer();
		// Tapped before the ad loads, then stopped and resumed: only one countdown may run.
		leaveTime().performClick();
		long start = System.nanoTime();
		playing.pause().stop().restart().resume();
		idleUntil(() -> leaveTime().getText().toString().equals("游戏将在9秒后开始，点此去除广告"));
		// From 10 down to 9 takes at least 1.9 s of real time, which a second countdown running
		// alongside would shorten.
		assertTrue(System.nanoTime() - start >= 1_900_000_000L);
	}

	@Test
	public void gameLoadsAndRunsToTitle() {
		menuWithoutAds();
		startPlayer();
		loadGame();
		assertNotNull(TempVar.logic);
		assertNotNull(TempVar.canvas);
		assertNotNull(TempVar.system);
		assertEquals(960, TempVar.GameWidth);
		// One entry in gm.sb once the title is reached; leaving empties it again.
		assertEquals(1, TempVar.gm.sb.GetSize());
		assertEquals(100.0f, GameMainScene.Loadproess, 0);
	}

	@Test
	public void surfaceRecreatedKeepsOneGameLoop() {
		menuWithoutAds();
		startPlayer();
		loadGame();
		for (SurfaceHolder.Callback callback : shadowOf(game).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceDestroyed(game.getHolder());
			callback.surfaceCreated(game.getHolder());
		}
		// Recreating the surface must end the old loop thread, leaving exactly one running.
		idleUntil(() -> gameLoops() == 1);
	}

	private static long gameLoops() {
		// Counts live threads whose stack is inside GameMainScene.run.
		return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
				.anyMatch(f -> f.getClassName().equals(GameMainScene.class.getName()) && f.getMethodName().equals("run"))).count();
	}

	@Test
	public void zoomFitsByHeightByWidthOrNotAtAll() {
		menuWithoutAds();
		// Width and height pairs: a wide screen, then the default 320x470 screen twice.
		int[][] screens = { { 1000, 400 }, { 320, 470 }, { 320, 470 } };
		for (int i = 0; i < screens.length; i++) {
			// Zoom is on for the first two screens and off for the third.
			TempVar.IsZoom = i < 2;
			startPlayer();
			// Set after the player starts but before the surface arrives, so scaling at load uses
			// these sizes.
			TempVar.Scenewidth = screens[i][0];
			TempVar.Sceneheight = screens[i][1];
			loadGame();
			if (i == 0) {
				// 1000x400 fits by height: 400 / 540 = 0.741. The scaled width of about 711 is
				// centred: (1000 - 711) / 2 = 144.
				assertEquals(0.741f, TempVar.zoomScene, 0);
				assertEquals(144, TempVar.Dleft);
				assertEquals(0, TempVar.Dtop);
			} else if (i == 1) {
				// 320x470 fits by width: 320 / 960 = 0.333, inverse 3.0. The scaled height of
				// about 180 is centred: (470 - 180) / 2 = 145.
				assertEquals(0.333f, TempVar.zoomScene, 0);
				assertEquals(3.0f, TempVar.zoomSceneF, 0);
				assertEquals(0, TempVar.Dleft);
				assertEquals(145, TempVar.Dtop);
			} else {
				// Zoom off keeps scale 1 and centres with negative offsets: (320 - 960) / 2 and
				// (470 - 540) / 2.
				assertEquals(1f, TempVar.zoomScene, 0);
				assertEquals(-320, TempVar.Dleft);
				assertEquals(-35, TempVar.Dtop);
			}
			leaveGame();
		}
	}

	@Test
	public void touchSetsInputAndLongPressNeedsGood() throws Exception {
		menuWithoutAds();
		startPlayer();
		loadGame();
		game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 60, 0));
		assertTrue(OInput.OnTouchDown);
		// The press position goes to TouchDX and TouchDY; later moves update only TouchX and
		// TouchY.
		assertEquals(40, OInput.TouchDX, 0);
		game.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 70, 0));
		assertTrue(OInput.OnTouchMove);
		assertEquals(50, OInput.TouchX, 0);
		// Holding without the down_long good only shows a toast; OnTouchLong stays false.
		idleUntil(() -> "在积分商店开通长按快进后，长按屏幕即可快进".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(OInput.OnTouchLong);
		game.dispatchTouchEvent(MotionEvent.obtain(0, 900, MotionEvent.ACTION_UP, 50, 70, 0));
		assertFalse(OInput.OnTouchDown);

		// With the good written and read back, a new press held long sets OnTouchLong, and release
		// clears it.
		DRemberValue.WriteGoods("down_long", 1);
		DRemberValue.ReadGoods();
		game.dispatchTouchEvent(MotionEvent.obtain(1000, 1000, MotionEvent.ACTION_DOWN, 40, 60, 0));
		idleUntil(() -> OInput.OnTouchLong);
		game.dispatchTouchEvent(MotionEvent.obtain(1000, 2000, MotionEvent.ACTION_UP, 40, 60, 0));
		assertFalse(OInput.OnTouchLong);
	}

	@Test
	public void backLeavesGameToMenuAndGameStartsAgain() {
		menuWithoutAds();
		startPlayer();
		loadGame();
		assertEquals("返回游戏主页吗？", shadowOf(leaveGame()).getTitle().toString());
		// Leaving clears the scene, logic and canvas, empties gm.sb and removes the player from
		// allActivities.
		assertEquals(null, TempVar.scene);
		assertEquals(null, TempVar.logic);
		assertEquals(null, TempVar.canvas);
		assertEquals(0, TempVar.gm.sb.GetSize());
		assertFalse(TempVar.allActivities.contains(player));
		Bitmap shot = (Bitmap) ((BCIndexGallery) main.findViewById(R.id.bCIndexGallery1)).getAdapter().getItem(0);
		// The gallery's first bitmap is still usable after the game ends and is 320 px wide, the
		// screen width.
		assertFalse(shot.isRecycled());
		assertEquals(320, shot.getWidth());

		startPlayer();
		loadGame();
		// A second start after leaving must load the game data again.
		assertNotNull(TempVar.data);
	}
}
