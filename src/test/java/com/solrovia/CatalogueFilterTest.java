/*
 * Checks the product list behind a category and how two picker screens narrow it:
 * CataFilterActivity ticks options inside groups, DesFilterActivity chooses a country, a city or a
 * kind. Each picker is opened from the filter screen with open, acted on, asserted to be finishing
 * and handed back with back; shows then waits until the filter list holds exactly the given
 * product names in that order. The tests combine options, reset them, choose a city with no
 * products, drop the place filter, page past the end, and reset a picker whose options never
 * loaded.
 */
package com.solrovia;

import static com.solrovia.Host.rows;
import static com.solrovia.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrovia.activity.DetailsActivity;
import com.solrovia.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A category's products, narrowed by CataFilterActivity and DesFilterActivity. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueFilterTest {
	@After
	public void newEventBus() {
		Host.newEventBus();
	}

	@Test
	public void aHomeTileListsItsCategoryAndEachFilterChangesTheList() {
		MainActivity main = Host.start(MainActivity.class);
		main.findViewById(R.id.ll_quwan).performClick();
		FilterActivity filter = Host.follow(main, FilterActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) filter.findViewById(R.id.LV_pro);
		shows(list, "大堡礁潜水一日游", "悉尼港游船观光", "皇后镇高空跳伞");

		CataFilterActivity cata = open(filter, R.id.TV_cata, CataFilterActivity.class);
		ListView options = (ListView) cata.findViewById(R.id.list_child);
		Host.waitFor(() -> options.getCount() == 3);
		// Two options from different rows are ticked together; with both, two of the three
		// products remain and the cruise is dropped.
		shadowOf(options).performItemClick(0); // 潜水
		shadowOf(options).performItemClick(2); // 户外
		cata.findViewById(R.id.Btn_confirm).performClick();
		back(filter, cata);
		shows(list, "大堡礁潜水一日游", "皇后镇高空跳伞");

		DesFilterActivity des = open(filter, R.id.TV_des, DesFilterActivity.class);
		ListView cities = (ListView) des.findViewById(R.id.list_city);
		Host.waitFor(() -> cities.getCount() == 4);
		assertEquals("凯恩斯", text(cities.getAdapter().getView(2, null, cities), R.id.tv_city));
		// Picking Cairns narrows the list further on top of the category choice, down to the reef
		// product.
		shadowOf(cities).performItemClick(2);
		back(filter, des);
		shows(list, "大堡礁潜水一日游");

		// Position 1 because row 0 of the raw list is the pull-to-refresh header; the row is
		// product 101 in category 1.
		shadowOf(list.getRefreshableView()).performItemClick(1);
		Intent detail = Host.next(filter, DetailsActivity.class);
		assertEquals(101, detail.getIntExtra("productId", 0));
		assertEquals(1, detail.getIntExtra("product_cate", 0));
	}

	@Test
	public void filtersResetPropsNoCityAndEmptyPages() {
		// Started directly with cateId 1, the screen shows the same three products as from the
		// home tile.
		FilterActivity filter = Host.start(FilterActivity.class, new Intent().putExtra("cateId", 1));
		PullToRefreshListView list = (PullToRefreshListView) filter.findViewById(R.id.LV_pro);
		shows(list, "大堡礁潜水一日游", "悉尼港游船观光", "皇后镇高空跳伞");

		CataFilterActivity cata = open(filter, R.id.TV_cata, CataFilterActivity.class);
		ListView groups = (ListView) cata.findViewById(R.id.list_cata);
		ListView options = (ListView) cata.findViewById(R.id.list_child);
		Host.waitFor(() -> groups.getCount() == 4);
		assertEquals("热门特色", text(groups.getAdapter().getView(1, null, groups), R.id.tv_country));
		shadowOf(options).performItemClick(1); // 观光
		// Reset clears the option ticked just before; this is checked by rebuilding its row and
		// reading the checkbox.
		cata.findViewById(R.id.right_btn).performClick(); // 重置
		assertTrue(!((android.widget.CheckBox) options.getAdapter().getView(1, null, options).findViewById(R.id.cb_item)).isChecked());
		// Group 2 switches the right-hand list to its own options, with half-day first; ticking it
		// leaves two products.
		shadowOf(groups).performItemClick(2); // 时长
		assertEquals("半日", text(options.getAdapter().getView(0, null, options), R.id.tv_name));
		shadowOf(options).performItemClick(0);
		cata.findViewById(R.id.Btn_confirm).performClick();
		back(filter, cata);
		shows(list, "悉尼港游船观光", "皇后镇高空跳伞");

		DesFilterActivity des = open(filter, R.id.TV_des, DesFilterActivity.class);
		ListView cities = (ListView) des.findViewById(R.id.list_city);
		Host.waitFor(() -> cities.getCount() == 4);
		// Choosing New Zealand replaces the city list, Auckland first. Rotorua has no matching
		// products, so after the hand-back the list empties and a no-data toast shows.
		shadowOf((ListView) des.findViewById(R.id.list_country)).performItemClick(1); // 新西兰
		assertEquals("奥克兰", text(cities.getAdapter().getView(0, null, cities), R.id.tv_city));
		shadowOf(cities).performItemClick(1); // 罗托鲁瓦: nothing to do there
		back(filter, des);
		Host.waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()) && rows(list) == 0);

		// A new picker is opened because the last one finished. The third kind removes the place
		// filter, and the two half-day products return, so the category choice is still in force.
		des = open(filter, R.id.TV_des, DesFilterActivity.class);
		ListView kinds = (ListView) des.findViewById(R.id.list_filter);
		Host.waitFor(() -> kinds.getCount() == 3);
		shadowOf(kinds).performItemClick(2); // 不限
		back(filter, des);
		shows(list, "悉尼港游船观光", "皇后镇高空跳伞");

		ListView view = list.getRefreshableView();
		// Scrolling near the last row and pulling from the bottom asks for another page; none
		// comes, the toast shows and the count stays at two.
		Host.scroll(view, view.getCount() - 2);
		Host.pull(list, false);
		Host.waitFor(() -> "没有更多数据了哦".equals(ShadowToast.getTextOfLatestToast()) && !list.isRefreshing());
		assertEquals(2, rows(list));
	}

	@Test
	public void resetWhenTheOptionsDidNotLoad() {
		// cateId 9 matches no category, so the option list never fills; reset on that empty list
		// must leave it empty.
		CataFilterActivity cata = Host.start(CataFilterActivity.class, new Intent().putExtra("cateId", 9)); // 类别不存在
		Host.answered();
		cata.findViewById(R.id.right_btn).performClick(); // 重置
		assertEquals(0, ((ListView) cata.findViewById(R.id.list_child)).getCount());
	}

	/**
	 * Taps the given view on the current screen and returns the screen it started, as brought up
	 * by Host.follow.
	 */
	private static <T extends Activity> T open(Activity from, int button, Class<T> type) {
		from.findViewById(button).performClick();
		return Host.follow(from, type);
	}

	/** Hands what the finished screen returned back to the screen that asked for it. */
	private static void back(Activity from, Activity picker) {
		// Only a finishing picker has a result to hand back; this also fails the test if the
		// picker stayed open.
		assertTrue(picker.isFinishing());
		Host.handBack(from, picker);
	}

	private static void shows(PullToRefreshListView list, String... names) {
		// The whole ordered list of names is compared, so an extra, missing or reordered product
		// keeps the wait from ending.
		Host.waitFor(() -> names(list).equals(Arrays.asList(names)));
	}

	private static List<String> names(PullToRefreshListView list) {
		ListView view = list.getRefreshableView();
		// The pull-to-refresh list wraps its adapter to add a header; unwrapping makes index 0 the
		// first product.
		ListAdapter adapter = ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter();
		List<String> out = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			out.add(text(adapter.getView(i, null, view), R.id.Tv_proName));
		}
		return out;
	}
}
