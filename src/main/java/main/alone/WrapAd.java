package main.alone;

import android.app.Activity;
import android.widget.LinearLayout;

import cn.waps.AppConnect;

/**
 * Puts the ad partner's views into the main menu.
 */
public class WrapAd {
	private Activity activity;

	public WrapAd(Activity pActivity) {
		activity = pActivity;
	}

	public void InitAd() {
		AppConnect.getInstance(activity);
	}

	public void showInteractiveAd(LinearLayout layout) {
		showAd(layout);
	}

	public void showMiniAD(LinearLayout layout) {
		showAd(layout);
	}

	/**
	 * Replaces the ad already in the layout, since onRestart shows the ads again.
	 */
	private void showAd(LinearLayout layout) {
		layout.removeAllViews();
		layout.addView(AppConnect.getInstance(activity).getPopAdView(activity));
	}
}
