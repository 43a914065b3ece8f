/*
 * Drives the search tab and the screens a search leads to. Hot keywords load into a list that
 * keeps its rows when a reload returns none, and a tapped keyword opens SearchActivity, whose
 * lists for cities, products, topics and categories are shown or hidden by what the query matched.
 * Setting the box's text starts a search, and a clear button appears once there is text. A
 * category result opens CateActivity, a pager of tabs whose lists each page on their own. Two
 * helpers reach into the backend's seed and the pager's fragments.
 */
package com.solrovia;

import static com.solrovia.Host.rows;
import static com.solrovia.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.solrovia.activity.CateActivity;
import com.solrovia.activity.DesCityActivity;
import com.solrovia.activity.DetailsActivity;
import com.solrovia.activity.HuoDongActivity;
import com.solrovia.activity.MainActivity;
import com.solrovia.activity.SearchActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import backend.Backend;

/** Search and a category's sub-categories. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueSearchTest {
	@After
	public void newEventBus() {
		Host.newEventBus();
	}

	@Test
	public void aHotKeywordFindsCitiesAndProductsThatOpenTheirPages() throws Exception {
		MainActivity main = Host.start(MainActivity.class);
		main.findViewById(R.id.RB_qusou).performClick();
		ListView hot = (ListView) main.findViewById(R.id.LV_bq);
		// Five hot keywords, Sydney at row 1.
		Host.waitFor(() -> hot.getCount() == 5);
		assertEquals("悉尼", text(hot.getAdapter().getView(1, null, hot), R.id.TV_hot));
		View page = hot;
		while (!(page instanceof PullToRefreshScrollView)) page = (View) page.getParent();
		// The seed object is the one the backend answers from, so emptying its hotSearch array
		// changes the next reply; a clone keeps the keywords to put back.
		JSONArray keywords = seed().getJSONArray("hotSearch"), saved = (JSONArray) keywords.clone();
		keywords.clear(); // a reload finds no keywords: the list keeps its rows, which still open
		Host.pull(page, true);
		Host.answered();
		// Restored right after the reply and before any assertion, so the shared seed is whole
		// again for later tests.
		keywords.addAll(saved);
		assertEquals(5, hot.getCount());
		shadowOf(hot).performItemClick(1);
		SearchActivity search = Host.follow(main, SearchActivity.class);
		ListView cities = (ListView) search.findViewById(R.id.LV_destination);
		ListView products = (ListView) search.findViewById(R.id.LV_bq);
		// The Sydney keyword fills the city and product lists; the topic list stays hidden.
		Host.waitFor(() -> cities.getVisibility() == View.VISIBLE && products.getVisibility() == View.VISIBLE);
		assertEquals("目的地", text(search, R.id.tv_destination));
		assertEquals(1, cities.getCount());
		assertEquals("悉尼鱼市海鲜大餐", text(products.getAdapter().getView(1, null, products), R.id.TV_search));
		assertEquals(View.GONE, search.findViewById(R.id.LV_topic).getVisibility());

		shadowOf(products).performItemClick(1);
		Intent detail = Host.next(search, DetailsActivity.class);
		assertEquals(201, detail.getIntExtra("productId", 0));
		assertEquals(2, detail.getIntExtra("product_cate", 0));
		// The city result opens page 21 and finishes the search screen.
		shadowOf(cities).performItemClick(0);
		Intent city = Host.next(search, DesCityActivity.class);
		assertEquals(21, city.getIntExtra("cityId", 0));
		assertTrue(search.isFinishing());
	}

	@Test
	public void typedKeywordsFindTopicsOrNothingAndClear() {
		SearchActivity search = openSearch();
		EditText box = (EditText) search.findViewById(R.id.ET_search);
		View clear = search.findViewById(R.id.Btn_clear);
		assertEquals(View.GONE, clear.getVisibility());

		// Setting the text is enough to search; a topic match shows the topic list, and its row
		// opens topic 1 under the productId key.
		box.setText("海岛");
		ListView topics = (ListView) search.findViewById(R.id.LV_topic);
		Host.waitFor(() -> topics.getVisibility() == View.VISIBLE);
		assertEquals("海岛假期", text(topics.getAdapter().getView(0, null, topics), R.id.TV_search));
		shadowOf(topics).performItemClick(0);
		Intent topic = Host.next(search, HuoDongActivity.class);
		assertEquals(1, topic.getIntExtra("productId", 0));

		// With no match, the message goes into tv_destination, topics are hidden and clear is
		// visible; clearing empties the box and hides the button.
		box.setText("火星");
		Host.waitFor(() -> "没有检索到内容".equals(text(search, R.id.tv_destination)));
		assertEquals(View.GONE, topics.getVisibility());
		assertEquals(View.VISIBLE, clear.getVisibility());
		clear.performClick();
		assertEquals("", box.getText().toString());
		assertEquals(View.GONE, clear.getVisibility());
	}

	@Test
	public void aCategoryResultOpensItsSubCategoryTabs() {
		SearchActivity search = openSearch();
		((EditText) search.findViewById(R.id.ET_search)).setText("潜水");
		ListView cates = (ListView) search.findViewById(R.id.LV_cate);
		Host.waitFor(() -> cates.getVisibility() == View.VISIBLE);
		assertEquals("潜水", text(cates.getAdapter().getView(0, null, cates), R.id.TV_search));
		shadowOf(cates).performItemClick(0);
		CateActivity cate = Host.follow(search, CateActivity.class);
		ViewPager pager = (ViewPager) cate.findViewById(R.id.pager);
		// The pager's adapter is set only once the sub-categories arrive; then there are four
		// tabs, 所有 first, opened on tab 1.
		Host.waitFor(() -> pager.getAdapter() != null);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals("所有", pager.getAdapter().getPageTitle(0));
		assertEquals(1, pager.getCurrentItem());
		PullToRefreshListView diving = tab(cate, 1);
		Host.waitFor(() -> rows(diving) == 1);
		ListView rows = diving.getRefreshableView();
		assertEquals("大堡礁潜水一日游", text(rows.getAdapter().getView(1, null, rows), R.id.Tv_proName));
		// Paging past the end of the diving tab gives the no-more toast and keeps its single row.
		Host.scroll(rows, rows.getCount() - 2);
		Host.pull(diving, false);
		Host.waitFor(() -> "没有更多数据了哦".equals(ShadowToast.getTextOfLatestToast()) && !diving.isRefreshing());
		assertEquals(1, rows(diving));

		// Tab 0 lists all three products; position 3, after the header, is product 103.
		pager.setCurrentItem(0);
		PullToRefreshListView all = tab(cate, 0);
		Host.waitFor(() -> rows(all) == 3);
		shadowOf(all.getRefreshableView()).performItemClick(3);
		Intent detail = Host.next(cate, DetailsActivity.class);
		assertEquals(103, detail.getIntExtra("productId", 0));
	}

	/** The backend replacement's catalogue (seed.json as it serves it). */
	private static JSONObject seed() throws ReflectiveOperationException {
		// Reads Backend's private seed field by reflection; get(null) works because the field is
		// static.
		Field seed = Backend.class.getDeclaredField("seed");
		seed.setAccessible(true);
		return (JSONObject) seed.get(null);
	}

	/** The search box of the 趣搜 tab tapped: the search screen, to type in. */
	private static SearchActivity openSearch() {
		MainActivity main = Host.start(MainActivity.class);
		main.findViewById(R.id.RB_qusou).performClick();
		// Tapping the tab's search box opens SearchActivity, where the text is then typed.
		main.findViewById(R.id.ET_search).performClick();
		return Host.follow(main, SearchActivity.class);
	}

	private static PullToRefreshListView tab(CateActivity cate, int position) {
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so this
		// finds the fragment at a position and its LV_pro list; only pages the pager has created
		// can be found.
		return (PullToRefreshListView) cate.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView().findViewById(R.id.LV_pro);
	}
}
