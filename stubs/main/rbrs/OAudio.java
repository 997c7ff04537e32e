/*
 * Stand-in for the game engine (the interpreter of the packaged story), which can't be had here and would outgrow
 * all its callers: only the members that the player calls, enough to let it run.
 */
package main.rbrs;

/** The engine's audio: the stand-in game has no sound. */
public class OAudio {
	public static void AudioStop() {
	}

	public static void AudioStart() {
	}

	public static void Update() {
	}

	public static void StopBGM() {
	}

	public static void StopBGS() {
	}

	public static void StopVoice() {
	}
}
