/*
 * Static fields shared by the activities and the game thread. They hold the live scene, logic,
 * canvas, data and system objects, the screen size, and the results of fitting the game picture to
 * that screen.
 */
package main.rbrs;

import android.app.Activity;
import android.content.Context;

import game.canvas.CMain;
import game.data.DGameSystem;
import game.data.DMain;
import game.logic.LMain;
import game.scene.SBase;

import java.util.ArrayList;
import java.util.List;

/**
 * The runtime's shared state.
 */
public class TempVar {
	public static List<Activity> allActivities = new ArrayList<Activity>();
	public static GraphicsMain gm;
	public static String GamePath;
	public static Context context;

	// 设备屏幕
	public static int Sceneheight;
	public static int Scenewidth;

	public static SBase scene;
	public static LMain logic;
	public static CMain canvas;
	public static DMain data;
	public static DGameSystem system;

	// 主循环帧率
	public static int FPS = 30;
	public static boolean isHD;
	// 全屏缩放
	public static boolean IsZoom = true;
	/**
	 * Game-to-screen scale and its inverse: in the tests, a 960-pixel-wide game on a
	 * 320-pixel-wide screen gives 0.333 and 3.0.
	 */
	public static float zoomScene;
	public static float zoomSceneF;

	// 游戏画面
	public static int GameWidth;
	public static int GameHeight;
	/**
	 * Screen position of the game picture's top-left corner. It is negative when the unscaled
	 * picture is larger than the screen.
	 */
	public static int Dleft;
	public static int Dtop;

	public static boolean IsUserBitmapFont;
}
