/*
 * Stand-in for the game engine (the interpreter of the packaged story), which can't be had here and would outgrow
 * all its callers: only the members that the player calls, enough to let it run.
 */
package game.scene;

import game.canvas.CMain;
import game.logic.LMain;
import main.rbrs.TempVar;

/** The first scene: creates the engine's logic and canvas, then hands over to the title. */
public class SStart extends SBase {
	public SStart() {
		TempVar.logic = new LMain();
		TempVar.canvas = new CMain();
	}

	public void update() {
		TempVar.scene = new STitle();
	}

	public void dispose() {
	}
}
