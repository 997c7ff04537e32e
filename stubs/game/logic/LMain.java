/*
 * Stand-in for the game engine (the interpreter of the packaged story), which can't be had here and would outgrow
 * all its callers: only the members that the player calls, enough to let it run.
 */
package game.logic;

/** The engine's logic, TempVar.logic. */
public class LMain {
	public void Dispose() {
	}
}
