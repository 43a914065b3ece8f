/*
 * Exercises the destinations tab and the city screen under Robolectric, driving each screen
 * through Host and asserting on the rows, intents and view visibility it produces. One test walks
 * from the country list to a city page and to the full city list of a country. One turns the
 * network off and checks that a city page neither plays nor stays refreshing. One opens a city's
 * products, pages past the last one, starts the video and opens a product and a category. The
 * event bus is renewed after every test.
 */
package com.solrovia;

import static com.solrovia.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.solrovia.activity.DesCityActivity;
import com.solrovia.activity.DetailsActivity;
import com.solrovia.activity.MainActivity;
import com.solrovia.activity.MoreCityActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Destinations by country and a city's page. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueCityTest {
	/**
	 * Runs after each test rather than before, so the first test in the class uses whatever bus
	 * exists when it starts.
	 */
	@After
	public void newEventBus() {
		Host.newEventBus();
	}

	@Test
	public void destinationsListCountriesWhoseCitiesAndMoreOpenCityPages() {
		MainActivity main = Host.start(MainActivity.class);
		main.findViewById(R.id.RB_mdd).performClick();
		ListView countries = (ListView) main.findViewById(R.id.LV_des);
		// The adapter fills only once the reply arrives, so the row count is awaited rather than
		// read at once; the served catalogue gives two countries.
		Host.waitFor(() -> countries.getCount() == 2);
		// Row 0 is built fresh from the adapter rather than taken from the laid-out children, so
		// the check does not depend on the list having been measured.
		View australia = countries.getAdapter().getView(0, null, countries);
		assertEquals("澳大利亚", text(australia, R.id.tv_country));
		assertEquals("墨尔本", text(australia, R.id.tv_name2));
		// The second image on the Australia row opens that city: the intent carries id 22 and the
		// same name shown in tv_name2. Host.next returns only the started intent, so the city
		// screen is not built here.
		australia.findViewById(R.id.iv_02).performClick();
		Intent city = Host.next(main, DesCityActivity.class);
		assertEquals(22, city.getIntExtra("cityId", 0));
		assertEquals("墨尔本", city.getStringExtra("cityName"));

		// Row 1 is the second country; its more link opens that country's full city list, which
		// Host.follow brings up as a live screen.
		countries.getAdapter().getView(1, null, countries).findViewById(R.id.tv_more).performClick();
		MoreCityActivity more = Host.follow(main, MoreCityActivity.class);
		ListView cities = (ListView) more.findViewById(R.id.LV_morecity);
		// Four cities are expected; row 1 hides its state label while row 2 shows one, as the next
		// asserts check.
		Host.waitFor(() -> cities.getCount() == 4);
		View second = cities.getAdapter().getView(1, null, cities);
		assertEquals("罗托鲁瓦", text(second, R.id.tv_city));
		assertEquals("1个必趣", text(second, R.id.tv_num));
		assertEquals(View.GONE, second.findViewById(R.id.tv_state).getVisibility());
		assertEquals("南岛", text(cities.getAdapter().getView(2, null, cities), R.id.tv_state));
		// Tapping row 2 opens that city's page and also finishes the more-cities screen.
		shadowOf(cities).performItemClick(2);
		DesCityActivity queenstown = Host.follow(more, DesCityActivity.class);
		assertTrue(more.isFinishing());
		// The opened city's product list reaching one row shows the page loaded for the tapped
		// city.
		Host.waitFor(() -> ((ListView) queenstown.findViewById(R.id.lv_mostgo)).getCount() == 1);
	}

	@Test
	public void withoutNetworkACityPageIgnoresPlayAndEndsItsRefresh() {
		// The network is off only inside the try; the finally restores it, so a failed assertion
		// cannot leave later tests offline.
		Host.network(false);
		try {
			DesCityActivity city = Host.start(DesCityActivity.class, new Intent().putExtra("cityId", 21).putExtra("cityName", "悉尼"));
			// Host.answered lets the pending failed reply be handled before the play button is
			// tried.
			Host.answered();
			city.findViewById(R.id.iv_paly).performClick();
			// With no city data the play button stays visible, so the tap started nothing.
			assertEquals(View.VISIBLE, city.findViewById(R.id.iv_paly).getVisibility());
			PullToRefreshScrollView page = (PullToRefreshScrollView) city.findViewById(R.id.SV_sy);
			// true pulls from the top, a refresh: the page must be refreshing until the failed
			// reply is handled, and stopped after it.
			Host.pull(page, true);
			assertTrue(page.isRefreshing());
			Host.answered();
			assertFalse(page.isRefreshing());
		} finally {
			Host.network(true);
		}
	}

	@Test
	public void aCityPageShowsItsVideoAndProductsPagesAndOpensItsCategories() {
		MainActivity main = Host.start(MainActivity.class);
		main.findViewById(R.id.RB_mdd).performClick();
		ListView countries = (ListView) main.findViewById(R.id.LV_des);
		Host.waitFor(() -> countries.getCount() == 2);
		countries.getAdapter().getView(0, null, countries).findViewById(R.id.iv_01).performClick();
		DesCityActivity city = Host.follow(main, DesCityActivity.class);
		assertEquals("悉尼", text(city, R.id.title_text));
		ListView products = (ListView) city.findViewById(R.id.lv_mostgo);
		Host.waitFor(() -> products.getCount() == 2);
		assertEquals("悉尼港游船观光", text(products.getAdapter().getView(0, null, products), R.id.Tv_proName));
		assertEquals("￥299.0", text(products.getAdapter().getView(0, null, products), R.id.Tv_nowPri));

		PullToRefreshScrollView page = (PullToRefreshScrollView) city.findViewById(R.id.SV_sy);
		ScrollView scroll = page.getRefreshableView();
		// Scrolling by the full height of the content puts the page at its end, which is where a
		// pull from the bottom (false) asks for the next page.
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		Host.pull(page, false);
		assertTrue(page.isRefreshing());
		// There is no second page, so the toast appears, refreshing stops and the list keeps its
		// two rows.
		Host.waitFor(() -> "暂无更多数据~".equals(ShadowToast.getTextOfLatestToast()) && !page.isRefreshing());
		assertEquals(2, products.getCount());

		// With data loaded, play hides the cover image and shows the progress bar.
		city.findViewById(R.id.iv_paly).performClick();
		assertEquals(View.GONE, city.findViewById(R.id.IV_item).getVisibility());
		assertEquals(View.VISIBLE, city.findViewById(R.id.progressBar1).getVisibility());

		// Row 1 passes product id 201 and category 2 to the details screen.
		shadowOf(products).performItemClick(1);
		Intent detail = Host.next(city, DetailsActivity.class);
		assertEquals(201, detail.getIntExtra("productId", 0));
		assertEquals(2, detail.getIntExtra("product_cate", 0));

		// The food entry opens the filter screen for that category. Host.rows counts products
		// only, while the raw ListView holds the pull-to-refresh header at position 0, so the
		// single product is read at position 1.
		city.findViewById(R.id.ll_quchi).performClick();
		FilterActivity food = Host.follow(city, FilterActivity.class);
		PullToRefreshListView foods = (PullToRefreshListView) food.findViewById(R.id.LV_pro);
		Host.waitFor(() -> Host.rows(foods) == 1);
		ListView list = foods.getRefreshableView();
		assertEquals("悉尼鱼市海鲜大餐", text(list.getAdapter().getView(1, null, list), R.id.Tv_proName));
	}
}
