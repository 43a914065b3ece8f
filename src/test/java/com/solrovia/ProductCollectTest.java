/*
 * Checks the heart (collect) button on product pages and the My collections list against the
 * backend replacement. ProductDetailTest.open opens a page from a product id, a category and the
 * name it must show. heartShows waits with Host.answered until every request is answered and
 * handled, then compares the heart's drawable with the collected icon (shoucang_2) or the
 * uncollected one (shoucang_1). The server's list from cus/my-collect confirms each change. One
 * test destroys pages before their answers arrive and passes only if nothing throws.
 */
package com.solrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;

import com.solrovia.activity.DetailsActivity;
import com.solrovia.activity.LoginActivity;
import com.solrovia.activity.MainActivity;
import com.solrovia.activity.MyCollectActivity;
import com.solrovia.fragment.FunEatFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Collect and uncollect from a product's page, and the list of my collections. */
@RunWith(RobolectricTestRunner.class)
public class ProductCollectTest {
	/**
	 * After each test, so pages this test leaves alive hear no later test's events.
	 */
	@After
	public void newEventBus() {
		Host.newEventBus();
	}


	/** Once the page has heard the server, its heart shows that icon. */
	private static void heartShows(DetailsActivity d, int icon) {
		// Waits first, so the icon reflects the server's answer and not the page's starting state.
		Host.answered();
		// Compares the resource id the drawable was created from.
		assertEquals(icon, shadowOf(((ImageView) d.findViewById(R.id.IV_rec)).getDrawable()).getCreatedFromResId());
	}

	/** The server's list of my collections, as JSON text. */
	private static String held() {
		// Returned as text, so the tests can search it for "productId":101.
		return Host.call("cus/my-collect", "").toString();
	}

	@Test
	public void heartAsksForALoginThenCollectsAndUncollects() {
		// Opened while logged out, so the heart tap starts the login screen.
		DetailsActivity d = ProductDetailTest.open(101, 1, "大堡礁潜水一日游");
		d.findViewById(R.id.LL_collection).performClick();
		Host.follow(d, LoginActivity.class);
		Host.login(Host.newUser("pw1234"), "pw1234");
		Host.answered(); // the page asks again whether the product is collected
		d.findViewById(R.id.LL_collection).performClick();
		heartShows(d, R.drawable.shoucang_2);
		assertTrue(held().contains("\"productId\":101"));

		// A second page for the same product must read the collected state from the server.
		DetailsActivity again = ProductDetailTest.open(101, 1, "大堡礁潜水一日游");
		heartShows(again, R.drawable.shoucang_2);
		again.findViewById(R.id.LL_collection).performClick();
		heartShows(again, R.drawable.shoucang_1);
		assertFalse(held().contains("\"productId\":101"));
	}

	@Test
	public void eatGoAndBuyPagesCollectThroughTheirOwnHeart() {
		Host.login(Host.newUser("pw1234"), "pw1234");
		// Each entry holds a product id, its category and the heart's view id. The category 4 page
		// uses RL_collection.
		int[][] products = { { 201, 2, R.id.LL_collection }, { 301, 3, R.id.LL_collection }, { 401, 4, R.id.RL_collection } };
		String[] names = { "悉尼鱼市海鲜大餐", "黄金海岸梦幻世界门票", "墨尔本奥特莱斯购物卡" };
		for (int i = 0; i < products.length; i++) {
			int[] p = products[i];
			DetailsActivity d = ProductDetailTest.open(p[0], p[1], names[i]);
			heartShows(d, R.drawable.shoucang_1);
			d.findViewById(p[2]).performClick();
			heartShows(d, R.drawable.shoucang_2);
			DetailsActivity again = ProductDetailTest.open(p[0], p[1], names[i]);
			heartShows(again, R.drawable.shoucang_2);
			again.findViewById(p[2]).performClick();
			heartShows(again, R.drawable.shoucang_1);
		}
		// Every product collected here was then uncollected, so the server lists none.
		assertFalse(held().contains("productId"));
	}

	/** The user leaves the page (its activity destroyed), and then the server's answers arrive. */
	static void leave(ActivityController<DetailsActivity> page) {
		// The answers are pumped only after destroy, so they reach a destroyed page.
		page.pause().stop().destroy();
		Host.answered();
	}

	@Test
	public void answersArrivingAfterTheUserLeftAreDropped() {
		Host.login(Host.newUser("pw1234"), "pw1234");
		// Product 402 is opened in category 4, with RL_collection as its heart.
		int[][] products = { { 101, 1, R.id.LL_collection }, { 201, 2, R.id.LL_collection }, { 301, 3, R.id.LL_collection },
				{ 402, 4, R.id.RL_collection } };
		for (int[] p : products) {
			// The pages are built by hand rather than through open, so each can be destroyed at a
			// chosen point.
			Intent intent = new Intent().putExtra("productId", p[0]).putExtra("product_cate", p[1]);
			// left before the product and the heart's state are answered
			leave(Robolectric.buildActivity(DetailsActivity.class, intent).create().start().resume());
			// left after a tap on the heart
			ActivityController<DetailsActivity> page = Robolectric.buildActivity(DetailsActivity.class, intent).setup();
			// Lets the page load fully, so the heart is tapped on a shown page.
			Host.answered();
			page.get().findViewById(p[2]).performClick();
			leave(page);
		}
	}

	/**
	 * populateItems lays out the list's children, so getChildAt has rows to read.
	 */
	private static MyCollectActivity openCollections(MainActivity main) {
		main.findViewById(R.id.RL_myCollect).performClick();
		MyCollectActivity list = Host.follow(main, MyCollectActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.LV_myCollect);
		Host.waitFor(() -> rows.getAdapter().getCount() > 0);
		shadowOf(rows).populateItems();
		return list;
	}

	private static String row(MyCollectActivity list, int i) {
		return Host.text(((ListView) list.findViewById(R.id.LV_myCollect)).getChildAt(i), R.id.tv_name);
	}

	@Test
	public void myCollectionsNewestFirstAndAnUncollectedOneIsGone() {
		// Started without a login, so tapping My collections leads to the login screen first.
		MainActivity main = Host.start(MainActivity.class);
		((ViewPager) main.findViewById(R.id.VP_main)).setCurrentItem(3);
		main.findViewById(R.id.RL_myCollect).performClick();
		Host.follow(main, LoginActivity.class);
		Host.login(Host.newUser("pw1234"), "pw1234");
		// Product 301 is collected before 201, so a list newest first shows 201 on top.
		Host.call("cus/add-collect", "productId=301");
		Host.call("cus/add-collect", "productId=201");

		MyCollectActivity list = openCollections(main);
		ListView rows = (ListView) list.findViewById(R.id.LV_myCollect);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("悉尼鱼市海鲜大餐", row(list, 0));
		assertEquals("黄金海岸梦幻世界门票", row(list, 1));
		// The first row is 201, an eat product, whose page shows FunEatFragment.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		DetailsActivity d = Host.follow(list, DetailsActivity.class);
		assertTrue(ProductDetailTest.page(d) instanceof FunEatFragment);
		heartShows(d, R.drawable.shoucang_2);
		d.findViewById(R.id.LL_collection).performClick();
		heartShows(d, R.drawable.shoucang_1);

		// Opened again from the main screen, so the list is fetched anew after the uncollect.
		list = openCollections(main);
		assertEquals(1, ((ListView) list.findViewById(R.id.LV_myCollect)).getAdapter().getCount());
		assertEquals("黄金海岸梦幻世界门票", row(list, 0));
	}
}
