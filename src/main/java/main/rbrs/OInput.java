package main.rbrs;

/**
 * Key and touch state, set by the player and read by the game.
 */
public class OInput {
	public static boolean BackButton;
	public static boolean MenuButton;
	public static boolean HomeButton;

	public static boolean OnTouchDown;
	public static boolean OnTouchUp;
	public static boolean OnTouchMove;
	public static boolean OnTouchLong;

	public static float TouchX;
	public static float TouchY;
	// 按下时的位置
	public static float TouchDX;
	public static float TouchDY;
}
