/*
 * Stand-in for the ad and points partner's SDK: its service can't be had here. The ad view is a plain placeholder
 * (one solid block with the word AD), the offer wall only logs, and the points balance is kept in this process.
 * The balance starts at 0, unpaid; only a test's own call to setPoints changes it.
 */
package cn.waps;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppConnect {
	private static final String TAG = "AppConnect";
	private static final String CURRENCY = "积分";
	private static AppConnect instance;
	private static int points = 0;

	public static AppConnect getInstance(Context context) {
		if (instance == null)
			instance = new AppConnect();
		return instance;
	}

	/** For tests only: the balance that the partner would report. */
	public static void setPoints(int balance) {
		points = balance;
	}

	public LinearLayout getPopAdView(Context context) {
		LinearLayout layout = new LinearLayout(context);
		TextView block = new TextView(context);
		block.setText("AD");
		block.setTextColor(Color.WHITE);
		block.setBackgroundColor(Color.rgb(40, 90, 170));
		block.setGravity(Gravity.CENTER);
		int height = (int) (60 * context.getResources().getDisplayMetrics().density);
		layout.addView(block, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
		return layout;
	}

	public void getPoints(UpdatePointsNotifier notifier) {
		notifier.getUpdatePoints(CURRENCY, points);
	}

	public void spendPoints(int amount, UpdatePointsNotifier notifier) {
		if (amount <= points) {
			points -= amount;
			notifier.getUpdatePoints(CURRENCY, points);
		} else {
			notifier.getUpdatePointsFailed("balance " + points + " is below " + amount);
		}
	}

	public void showOffers(Context context) {
		Log.d(TAG, "showOffers");
	}

	public void showOffers(Context context, String userId) {
		Log.d(TAG, "showOffers " + userId);
	}
}
