/*
 * Goes from the main menu's setting button to the options screen and toggles the full-screen box.
 * It then checks that scaling follows the box at the next game start, first off and then on again.
 */
package main.alone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import main.AppTestBase;
import main.org_alone140688384116.R;
import main.rbrs.TempVar;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GameOptionTest extends AppTestBase {

	@Test
	public void fullScreenOptionSetsNextStartsScaling() {
		menuWithoutAds();
		main.findViewById(R.id.setting).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		MainAlone options = Robolectric.buildActivity(MainAlone.class, intent).setup().get();
		assertEquals("游戏设置", options.getTitle().toString());
		CheckBox full = (CheckBox) options.findViewById(R.id.o_check1);
		assertEquals("全屏显示", full.getText().toString());
		// TempVar.IsZoom starts true after the base class reset, so the box opens ticked.
		assertTrue(full.isChecked());

		full.performClick();
		assertFalse(TempVar.IsZoom);
		startPlayer();
		loadGame();
		assertEquals(1f, TempVar.zoomScene, 0);
		// Unscaled, the 960x540 game is centred on Robolectric's default 320x470 screen, so both
		// offsets are negative: -320 and -35.
		assertEquals((320 - 960) / 2, TempVar.Dleft);
		assertEquals((470 - 540) / 2, TempVar.Dtop);
		leaveGame();

		full.performClick();
		startPlayer();
		loadGame();
		// Ticked again, the next start fits by width: 320 / 960, held as 0.333.
		assertEquals(0.333f, TempVar.zoomScene, 0);
	}
}
