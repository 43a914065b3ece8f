/*
 * Covers MainActivity's home tab and the screens and popups it opens. The tests load the banner,
 * featured and topic lists and refresh them; drive the screen through a leave-and-return lifecycle
 * and then refresh offline; post onto the event bus a city the server lacks; pick a city from the
 * location popup, which swaps the home content for that city's page until its back button; and
 * dial the hotline from home and from a product page.
 */
package com.solrovia;

import static com.solrovia.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.solrovia.activity.DetailsActivity;
import com.solrovia.activity.MainActivity;
import com.solrovia.base.MyApplication;
import com.solrovia.entity.PositionCity;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home tab and what it opens: home, choosing a city, the hotline. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueHomeTest {
	@After
	public void newEventBus() {
		Host.newEventBus();
	}

	@Test
	public void homeShowsBannerFeaturedAndTopicsAndReloads() {
		MainActivity main = Host.start(MainActivity.class);
		ListView featured = (ListView) main.findViewById(R.id.lv_mostgo);
		ListView topics = (ListView) main.findViewById(R.id.lv_hot);
		// Both lists fill from the reply; the banner's pager is the first child of ad_view and
		// holds two pages.
		Host.waitFor(() -> featured.getCount() == 3 && topics.getCount() == 2);
		ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.ad_view)).getChildAt(0);
		assertEquals(2, banner.getAdapter().getCount());
		assertEquals("大堡礁潜水一日游", text(featured.getAdapter().getView(0, null, featured), R.id.tv_recTitle));

		PullToRefreshBase<?> sv = (PullToRefreshBase<?>) main.findViewById(R.id.SV_sy);
		// A refresh from the top ends with the same three featured rows, so reloading replaces the
		// rows rather than adding to them.
		Host.pull(sv, true);
		assertTrue(sv.isRefreshing());
		Host.waitFor(() -> !sv.isRefreshing());
		assertEquals(3, featured.getCount());
	}

	@Test
	public void homeLocatesAgainAfterAnotherScreenAndTellsOfNoNetwork() {
		Host.backend();
		// The screen is built with Robolectric's controller instead of Host.start so its lifecycle
		// can be stepped by hand; Host.backend is called first.
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		// Pausing through to resuming again stands for another screen being opened over this one
		// and closed.
		screen.pause().stop().restart().start().resume(); // another screen was opened and closed
		// After the screen comes back, the application's location client must answer a new request
		// with 0.
		assertEquals(0, ((MyApplication) RuntimeEnvironment.getApplication()).mLocationClient.requestLocation());
		Host.answered();
		PullToRefreshBase<?> sv = (PullToRefreshBase<?>) screen.get().findViewById(R.id.SV_sy);
		// Offline only inside the try; the finally turns the network back on before the
		// assertions, so a failure there cannot leave later tests offline.
		Host.network(false);
		try {
			Host.pull(sv, true);
			Host.answered();
		} finally {
			Host.network(true);
		}
		// The offline refresh shows the no-network toast and leaves no dialog showing.
		assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aCityTheServerNoLongerHasShowsAFailureAndNoVideo() {
		MainActivity main = Host.start(MainActivity.class);
		// Id 99 is absent from the served catalogue; posting it imitates a tap in the city list.
		PositionCity gone = new PositionCity();
		gone.setId(99);
		EventBus.getDefault().post(gone); // as the city list posts a tapped city
		// Tapped before the reply, play leaves the cover image visible; once the reply is handled
		// a load-failure toast is shown.
		main.findViewById(R.id.iv_paly).performClick(); // before the city's reply
		assertEquals(View.VISIBLE, main.findViewById(R.id.IV_item).getVisibility());
		Host.answered();
		assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aChosenCityReplacesTheHomeTabUntilItsBackButton() {
		MainActivity main = Host.start(MainActivity.class);
		main.findViewById(R.id.LL_position).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView cities = (ListView) pop.findViewById(R.id.LV_city);
		GridView hot = (GridView) pop.findViewById(R.id.GV_hot);
		// Four cities; row 3 hides its state label while row 2 shows one, and the hot grid starts
		// with Sydney.
		Host.waitFor(() -> cities.getCount() == 4);
		assertEquals("悉尼", text(hot.getAdapter().getView(0, null, hot), R.id.TV_hot));
		View sameState = cities.getAdapter().getView(3, null, cities);
		assertEquals("黄金海岸", text(sameState, R.id.tv_city));
		assertEquals(View.GONE, sameState.findViewById(R.id.tv_state).getVisibility());
		assertEquals(View.VISIBLE, cities.getAdapter().getView(2, null, cities).findViewById(R.id.tv_state).getVisibility());

		// The New Zealand tab reloads the list; tapping Queenstown turns the home content into
		// that city's page, with its own title bar and one product.
		pop.findViewById(R.id.RB_xin).performClick();
		assertEquals("皇后镇", text(cities.getAdapter().getView(2, null, cities), R.id.tv_city));
		shadowOf(cities).performItemClick(2);
		View city = main.findViewById(R.id.baseTitleBarView1);
		ListView products = (ListView) main.findViewById(R.id.lv_mostgo);
		Host.waitFor(() -> "皇后镇".equals(text(city, R.id.title_text)) && products.getCount() == 1);
		View row = products.getAdapter().getView(0, null, products);
		assertEquals("皇后镇高空跳伞", text(row, R.id.Tv_proName));
		assertEquals("15000 英尺自由落体", text(row, R.id.Tv_proDes));
		// Both prices carry the currency sign and one decimal, the old price above the current
		// one.
		assertEquals("￥2599.0", text(row, R.id.tv_oldPri));
		assertEquals("￥2299.0", text(row, R.id.Tv_nowPri));
		shadowOf(products).performItemClick(0);
		assertEquals(103, Host.next(main, DetailsActivity.class).getIntExtra("productId", 0));
		// With the city's data present, play hides the cover image.
		main.findViewById(R.id.iv_paly).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.IV_item).getVisibility());

		// The title bar's back button restores home: the city title bar is gone and the three
		// featured rows are back.
		city.findViewById(R.id.left_btn).performClick();
		Host.waitFor(() -> main.findViewById(R.id.baseTitleBarView1) == null
				&& ((ListView) main.findViewById(R.id.lv_mostgo)).getCount() == 3);
	}

	@Test
	public void theHotlineDialsFromHomeAndProductPages() {
		MainActivity main = Host.start(MainActivity.class);
		// The phone entry opens a popup showing the hotline; tapping it starts an ACTION_DIAL
		// intent with a tel: URI of the same number, which only opens the dialer.
		main.findViewById(R.id.LL_phone).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("4000000000", text(pop, R.id.tv_phone));
		pop.findViewById(R.id.LL_phone).performClick();
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());

		// ProductDetailTest.open brings up product 101; its customer-service row opens a popup
		// with the same number.
		DetailsActivity details = ProductDetailTest.open(101, 1, "大堡礁潜水一日游");
		details.findViewById(R.id.RL_kefu).performClick();
		pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("4000000000", text(pop, R.id.tv_phone));
	}
}
