/*
 * Stand-in for the game engine (the interpreter of the packaged story), which can't be had here and would outgrow
 * all its callers: only the members that the player calls, enough to let it run.
 */
package game.data;

import main.rbrs.TempVar;

/** The game's data: the stand-in game is 960 x 540. */
public class DMain {
	public DMain() {
		TempVar.GameWidth = 960;
		TempVar.GameHeight = 540;
	}

	public void Dispose() {
	}
}
