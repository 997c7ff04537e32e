package main;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import cn.waps.AppConnect;
import game.scene.STitle;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import main.box.MainActive;
import main.box.data.DRemberValue;
import main.opalyer.GameMainScene;
import main.opalyer.OrgPlayerActivity;
import main.org_alone140688384116.R;
import main.rbrs.TempVar;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Resets the app's static state and starts it as Android does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected ActivityController<MainActive> menu;
	protected MainActive main;
	protected ActivityController<OrgPlayerActivity> playing;
	protected OrgPlayerActivity player;
	protected GameMainScene game;

	@Before
	public void resetApp() throws Exception {
		DRemberValue.PathBase = Environment.getExternalStorageDirectory() + "/AvgOrange/";
		DRemberValue.scoreOfShop = -1;
		TempVar.allActivities.clear();
		TempVar.IsZoom = true;
		TempVar.data = null;
		TempVar.scene = null;
		TempVar.gm = null;
		AppConnect.setPoints(0);
		// The config probe goes through a proxy on this machine that refuses it.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		setNetwork(TelephonyManager.NETWORK_TYPE_LTE);
	}

	protected static void setNetwork(int subtype) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, subtype, true, NetworkInfo.State.CONNECTED));
	}

	/** Starts MainActive and waits until its loading thread has shown the main menu. */
	protected MainActive launchMenu() {
		menu = Robolectric.buildActivity(MainActive.class).setup();
		final MainActive activity = main = menu.get();
		idleUntil(() -> activity.findViewById(R.id.start_game) != null);
		return activity;
	}

	/** The main menu, with the ad good bought so that the game starts at once. */
	protected MainActive menuWithoutAds() {
		launchMenu();
		DRemberValue.WriteGoods("ad", 1);
		DRemberValue.ReadGoods();
		return main;
	}

	/** The main menu's start_game button: the main menu stops, the player starts. */
	protected OrgPlayerActivity startPlayer() {
		main.findViewById(R.id.start_game).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		menu.pause().stop();
		return player = (playing = Robolectric.buildActivity(OrgPlayerActivity.class, intent)).setup().get();
	}

	/** Hands the game its surface, as Android would, and waits until the first scene has reached the title. */
	protected GameMainScene loadGame() {
		game = (GameMainScene) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
		for (SurfaceHolder.Callback callback : shadowOf(game).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(game.getHolder());
		idleUntil(() -> TempVar.scene instanceof STitle);
		return game;
	}

	/** The back key in the game, then enter in the return dialog: the player finishes, the main menu comes back. */
	protected AlertDialog leaveGame() {
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(() -> player.isFinishing() && TempVar.data == null);
		game = null;
		menu.restart().resume();
		return dialog;
	}

	@After
	public void stopGameLoop() {
		if (game != null)
			for (SurfaceHolder.Callback callback : shadowOf(game).getFakeSurfaceHolder().getCallbacks())
				callback.surfaceDestroyed(game.getHolder());
	}

	/** Runs the main looper until the condition holds, for at most 20 seconds. */
	public static void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
