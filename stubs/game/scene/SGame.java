/*
 * Stand-in for the game engine (the interpreter of the packaged story), which can't be had here and would outgrow
 * all its callers: only the members that the player calls, enough to let it run.
 */
package game.scene;

import android.util.Log;

public class SGame extends SBase {
	/** The stat call to the game's server, which can't be had: it logs. */
	public static void PostURL(int code) {
		Log.d("SGame", "PostURL " + code);
	}

	public void update() {
	}

	public void dispose() {
	}
}
