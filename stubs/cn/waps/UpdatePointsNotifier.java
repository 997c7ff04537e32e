/*
 * Stand-in for the ad and points partner's SDK, which can't be had here: the callback of a points query or spend.
 */
package cn.waps;

public interface UpdatePointsNotifier {
	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
