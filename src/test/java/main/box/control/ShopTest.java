/*
 * Tests of the points shop opened from the main menu. The partner balance is set beforehand
 * through AppConnect.setPoints. The tests check the row contents, the balance shown in the pinned
 * header, purchases and what they grant, the failure toasts and the free-points button. A last
 * test scrolls to the group boundary, where the header is pushed up.
 */
package main.box.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import cn.waps.AppConnect;
import main.AppTestBase;
import main.alone.MainAlone;
import main.box.MainActive;
import main.box.data.DRemberValue;
import main.org_alone140688384116.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class ShopTest extends AppTestBase {
	/**
	 * Set by openShop; rows are then read by child index.
	 */
	private BCHeaderListView list;

	/** From the main menu's free_shop button to the shop, with the partner holding this balance. */
	private void openShop(int points) {
		AppConnect.setPoints(points);
		main = launchMenu();
		main.findViewById(R.id.free_shop).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Type 5 makes MainAlone show the shop.
		assertEquals(5, intent.getIntExtra("type", 0));
		MainAlone shop = Robolectric.buildActivity(MainAlone.class, intent).setup().get();
		settle();
		list = (BCHeaderListView) shop.findViewById(R.id.store_list);
	}

	private static void settle() {
		// 200 ms of looper time lets the list lay out and the posted work run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	private Button button(int row, int id) {
		// row is a child index; it equals the adapter position only while the list is scrolled to
		// the top.
		return (Button) list.getChildAt(row).findViewById(id);
	}

	private void buy(int row) {
		button(row, R.id.score_button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定购买吗？", shadowOf(dialog).getTitle().toString());
		// Confirms the purchase in the dialog that the price button opens.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
	}

	private String header() {
		return ((TextView) list.mHeaderView).getText().toString();
	}

	@Test
	public void shopShowsBalanceGoodsAndFreePoints() {
		openShop(500);
		// Three goods plus one free-points row.
		assertEquals(4, list.getAdapter().getCount());
		assertTrue(list.mHeaderVisible);
		assertEquals("我的积分:500", header());
		assertEquals("120积分", button(0, R.id.score_button).getText().toString());
		assertEquals("230积分", button(1, R.id.score_button).getText().toString());
		assertEquals("300积分", button(2, R.id.score_button).getText().toString());
		assertEquals("免费赚积分", ((TextView) list.getChildAt(3).findViewById(R.id.store_title)).getText().toString());
		// Only the first offer button is shown; the other two are gone.
		assertEquals(View.VISIBLE, button(3, R.id.score_wanpu).getVisibility());
		assertEquals(View.GONE, button(3, R.id.score_dianru).getVisibility());
		assertEquals(View.GONE, button(3, R.id.score_rimei).getVisibility());
	}

	@Test
	public void buyingTheAdGoodGrantsItAndItHolds() {
		openShop(200);
		// Row 2 costs 300, more than the balance of 200, so only a toast appears.
		button(2, R.id.score_button).performClick();
		assertEquals("积分不足", ShadowToast.getTextOfLatestToast());

		// Row 0 costs 120: the balance drops from 200 to 80, a goods file is written under
		// PathBase, and the button becomes a disabled label.
		buy(0);
		assertTrue(new File(DRemberValue.PathBase + "剧情游戏/ad.oge").exists());
		assertEquals("已开通", button(0, R.id.score_button).getText().toString());
		assertFalse(button(0, R.id.score_button).isEnabled());
		assertEquals("我的积分:80", header());

		// Back from the shop to the main menu.
		menu.pause().stop().restart().resume();
		// Back on the menu, the purchase hides both ad layouts without a new launch.
		assertEquals(View.GONE, main.findViewById(R.id.AdLinearLayout).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.mini_ad_Layout).getVisibility());

		// A fresh launch reads the goods back from disk, so the purchase holds.
		MainActive again = launchMenu();
		assertEquals(1, DRemberValue.haveAd);
		assertEquals(View.GONE, again.findViewById(R.id.AdLinearLayout).getVisibility());
	}

	@Test
	public void rowsGrantAdLoadingCountAndDownLong() {
		openShop(1000);
		buy(1);
		// Row 1 sets loadingCount only; neither of the other goods changes.
		assertEquals(99, DRemberValue.loadingCount);
		assertEquals(0, DRemberValue.haveAd);
		assertEquals(0, DRemberValue.downLong);
		buy(2);
		assertEquals(1, DRemberValue.downLong);
		assertEquals(0, DRemberValue.haveAd);
		buy(0);
		assertEquals(1, DRemberValue.haveAd);
		// The costs add up as 1000 - 230 - 300 - 120 = 350.
		assertEquals("我的积分:350", header());
	}

	@Test
	public void failedSpendShowsNetDisAndTypeName() {
		openShop(500);
		// The shop shows 500, but the partner now holds 0, so the spend fails after confirmation.
		AppConnect.setPoints(0);
		buy(1);
		assertEquals("网络连接失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		// The failed spend leaves loadingCount at its starting value of 1.
		assertEquals(1, DRemberValue.loadingCount);
		// Rerunning the header for position 0 shows the group name without a balance.
		list.controlPinnedHeader(0);
		assertEquals("我的积分", header());
	}

	@Test
	public void freePointsOpensOfferWall() {
		openShop(0);
		button(3, R.id.score_wanpu).performClick();
		DRemberValue.n_g_index = "n42";
		button(3, R.id.score_wanpu).performClick();
		// The first tap, before n_g_index was set, logs plain showOffers; the second tap appends
		// the id.
		assertEquals("showOffers", ShadowLog.getLogsForTag("AppConnect").get(0).msg);
		assertEquals("showOffers n42", ShadowLog.getLogsForTag("AppConnect").get(1).msg);
	}

	@Test
	@Config(qualifiers = "h200dp")
	public void pinnedHeaderStatesAtGroupBoundary() {
		// The 200dp-high screen is too short for every row to fit, so the list can scroll.
		openShop(500);
		assertEquals(0, list.mHeaderView.getTop());
		// Row 2 is the last of the goods: the free-points row below pushes the header up and fades it.
		list.setSelection(2);
		settle();
		// Row 2's top is placed at 10 - height, so its bottom sits 10 px down. State 2 then lays
		// out the header at 10 - headerHeight, with alpha 255 * 10 / headerHeight, which is below
		// 1.
		list.setSelectionFromTop(2, 10 - list.getChildAt(0).getHeight());
		settle();
		assertEquals(2, list.getFirstVisiblePosition());
		assertEquals(10 - list.mHeaderView.getHeight(), list.mHeaderView.getTop());
		assertTrue(list.mHeaderView.getAlpha() < 1);
		assertTrue(list.mHeaderVisible);

		// With no goods at all, the rebuilt shop does not draw the header.
		DRemberValue.scoreShop = new ArrayList<>();
		main.findViewById(R.id.free_shop).performClick();
		MainAlone empty = Robolectric.buildActivity(MainAlone.class, shadowOf(main).getNextStartedActivity()).setup().get();
		settle();
		assertFalse(((BCHeaderListView) empty.findViewById(R.id.store_list)).mHeaderVisible);
	}
}
