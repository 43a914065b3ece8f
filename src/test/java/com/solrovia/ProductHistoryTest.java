/*
 * A Robolectric test of the viewing history. It opens product pages from the home list and from a
 * city's list, then opens the history from the My tab. It checks that each product viewed appears
 * once, the latest first, and that tapping a row reopens that product's page. openRow finds a home
 * row by its displayed title, opens it and waits until the page shows the name.
 */
package com.solrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.solrovia.activity.DesCityActivity;
import com.solrovia.activity.DetailsActivity;
import com.solrovia.activity.HistoryActivity;
import com.solrovia.activity.MainActivity;
import com.solrovia.fragment.FunPlayFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The viewing history: what the product pages recorded, from the My tab. */
@RunWith(RobolectricTestRunner.class)
public class ProductHistoryTest {
	@After
	public void newEventBus() {
		Host.newEventBus();
	}


	/**
	 * Builds each row's view in turn and compares its tv_recTitle with name, so the click hits the
	 * row that shows that product, whatever its position.
	 */
	private static void openRow(android.app.Activity from, ListView list, String name) {
		Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		int i = 0;
		while (!name.equals(Host.text(list.getAdapter().getView(i, null, list), R.id.tv_recTitle)))
			i++;
		list.performItemClick(null, i, i);
		DetailsActivity d = Host.follow(from, DetailsActivity.class);
		Host.waitFor(() -> name.equals(Host.text(d, R.id.TV_name)));
	}

	@Test
	public void historyListsTheProductsSeenNewestFirstOnceEach() {
		MainActivity main = Host.start(MainActivity.class);
		ListView home = (ListView) main.findViewById(R.id.lv_mostgo);
		openRow(main, home, "大堡礁潜水一日游");
		// a city's page (目的地 → 悉尼)
		DesCityActivity city = Host.start(DesCityActivity.class, new Intent().putExtra("cityId", 21).putExtra("cityName", "悉尼"));
		ListView cityRows = (ListView) city.findViewById(R.id.lv_mostgo);
		Host.waitFor(() -> cityRows.getAdapter() != null && cityRows.getAdapter().getCount() > 0);
		int i = 0;
		// City rows are matched by the adapter item's product name instead of by a view.
		while (!"悉尼港游船观光".equals(((com.solrovia.entity.GoMustPro) cityRows.getAdapter().getItem(i)).getProductName()))
			i++;
		cityRows.performItemClick(null, i, i);
		Host.follow(city, DetailsActivity.class);
		// Product 101 is opened twice, so the history must hold it once, ahead of product 102.
		openRow(main, home, "大堡礁潜水一日游");

		((ViewPager) main.findViewById(R.id.VP_main)).setCurrentItem(3);
		// Index 3 of the main pager is the My tab, where RL_his opens the history.
		main.findViewById(R.id.RL_his).performClick();
		HistoryActivity history = Host.follow(main, HistoryActivity.class);
		ListView rows = (ListView) history.findViewById(R.id.lv_history);
		// populateItems lays out the rows so that getChildAt can return them.
		shadowOf(rows).populateItems();
		assertEquals(2, rows.getAdapter().getCount());
		String[] names = { "大堡礁潜水一日游", "悉尼港游船观光" };
		for (int r = 0; r < 2; r++) {
			View row = rows.getChildAt(r);
			assertEquals(names[r], Host.text(row, R.id.tv_name));
			ImageView image = (ImageView) row.findViewById(R.id.iv_item);
			Host.waitFor(() -> image.getDrawable() != null);
		}
		// The second row also shows the product's description text.
		assertEquals("海上看歌剧院与海港大桥", Host.text(rows.getChildAt(1), R.id.tv_content));

		rows.performItemClick(rows.getChildAt(1), 1, 1);
		DetailsActivity d = Host.follow(history, DetailsActivity.class);
		assertTrue(ProductDetailTest.page(d) instanceof FunPlayFragment);
		Host.waitFor(() -> "悉尼港游船观光".equals(Host.text(d, R.id.TV_name)));
	}
}
