/*
 * Stand-in for the game engine (the interpreter of the packaged story), which can't be had here and would outgrow
 * all its callers: only the members that the player calls, enough to let it run.
 */
package game.scene;

/** The scene that the player's loop runs, TempVar.scene. */
public abstract class SBase {
	public abstract void update();

	public abstract void dispose();
}
