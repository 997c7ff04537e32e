/*
 * Stand-in for the ad SDK's score listener, which can't be had here: the callbacks that the shop implements.
 */
package cn.immob.sdk.listener;

public interface AdUtilityListener {
	void onReceiveScore(int type, int score);

	void onReceiveScoreFailed(int type, int errorCode);
}
