/*
 * Opens one of two screens, chosen by the int extra "type" in the starting Intent. Any other
 * value, including the default 0 when the extra is absent, leaves the activity with no content.
 * The options screen's check box only writes the shared TempVar.IsZoom flag. The shop screen hands
 * DRemberValue.scoreShop to a BCStoreShopTag.
 */
package main.alone;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import main.box.control.BCHeaderListView;
import main.box.control.BCStoreShopTag;
import main.box.data.DRemberValue;
import main.org_alone140688384116.R;
import main.rbrs.TempVar;

/**
 * The screens that the main menu and the player open: "type" 4 is the game options, 5 the points shop.
 */
public class MainAlone extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int type = getIntent().getIntExtra("type", 0);
		if (type == 4) {
			setTitle(R.string.d_gameoption);
			setContentView(R.layout.alone_gameoption);
			CheckBox full = (CheckBox) findViewById(R.id.o_check1);
			full.setChecked(TempVar.IsZoom);
			full.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton button, boolean isChecked) {
					// 下次启动游戏时生效
					TempVar.IsZoom = isChecked;
				}
			});
		} else if (type == 5) {
			setContentView(R.layout.alone_store_shop);
			BCHeaderListView list = (BCHeaderListView) findViewById(R.id.store_list);
			BCStoreShopTag shop = new BCStoreShopTag(this, DRemberValue.scoreShop, list);
			// setAdapter casts its argument to PinnedHeaderAdapter, so BCStoreShopTag must
			// implement that interface or this line throws.
			list.setAdapter(shop);
			list.setOnScrollListener(shop);
		}
	}
}
