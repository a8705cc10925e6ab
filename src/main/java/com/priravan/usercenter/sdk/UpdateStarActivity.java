/*
 * Lets the user pick one of twelve star signs from a three-column grid and returns the choice.
 * createView fills starItems, each row pairing a drawable id with a string id, before StarAdapter
 * and the grid are created. A tap looks up that row's string, sends it back as EXTRA_STAR with
 * result code 200, then closes the screen.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

public class UpdateStarActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private GridView starGrid;
	private StarAdapter starAdapter;
	/**
	 * Index 0 holds the image id and index 1 the label's string id; onItemClick indexes rows by
	 * grid position.
	 */
	int[][] starItems;

	@Override
	public String getActionTitle() {
		return getString("anzhi_title_star");
	}

	@Override
	public View createView() {
		starItems = new int[][] {
				{ getDrawableId("anzhi_mo_jie"),
						getStringId("anzhi_star_mo_jie") },
				{ getDrawableId("anzhi_shui_ping"),
						getStringId("anzhi_star_shuiping") },
				{ getDrawableId("anzhi_shuang_yu"),
						getStringId("anzhi_star_shuangyu") },
				{ getDrawableId("anzhi_bai_yang"),
						getStringId("anzhi_star_baiyang") },
				{ getDrawableId("anzhi_jin_niu"),
						getStringId("anzhi_star_jinniu") },
				{ getDrawableId("anzhi_shuang_zi"),
						getStringId("anzhi_star_shuangzi") },
				{ getDrawableId("anzhi_ju_xie"),
						getStringId("anzhi_star_juxie") },
				{ getDrawableId("anzhi_shi_zi"),
						getStringId("anzhi_star_shizi") },
				{ getDrawableId("anzhi_chu_nv"),
						getStringId("anzhi_star_chunv") },
				{ getDrawableId("anzhi_tian_ping"),
						getStringId("anzhi_star_tianping") },
				{ getDrawableId("anzhi_tian_xie"),
						getStringId("anzhi_star_tianxie") },
				{ getDrawableId("anzhi_she_shou"),
						getStringId("anzhi_star_sheshou") } };
		starGrid = new GridView(this);
		// Twelve items in 3 columns give 4 rows.
		starGrid.setNumColumns(3);
		starGrid.setOnItemClickListener(this);
		starAdapter = new StarAdapter(this);
		starGrid.setAdapter(starAdapter);
		starGrid.setSelector(getDrawableId("anzhi_star_item_bg"));
		return starGrid;
	}

	@Override
	public void onHandlerMessage(Message msg) {

	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent intent = new Intent(UpdateStarActivity.this,
				UserDetailActivity.class);
		// position picks the row, so tapping the fifth cell (position 4) returns the resolved
		// label of row 4.
		intent.putExtra("EXTRA_STAR", getString(starItems[position][1]));
		setResult(200, intent);
		finish();
	}

}
