/*
 * Follows three lists reached from the home tab. A topic from the topics list opens
 * HuoDongActivity, whose products open their details, and an unknown topic id gives a toast and an
 * empty list. The video button opens FunVideoActivity, grouped by country, where a row either
 * plays its video or opens its product. The more link opens GoMustActivity, whose list pages and
 * refreshes without adding duplicate rows and passes a row's details on.
 */
package com.solrovia;

import static com.solrovia.Host.rows;
import static com.solrovia.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrovia.activity.DetailsActivity;
import com.solrovia.activity.FunPlayVideoActivity;
import com.solrovia.activity.FunVideoActivity;
import com.solrovia.activity.GoMustActivity;
import com.solrovia.activity.HuoDongActivity;
import com.solrovia.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Lists opened from the home tab: a topic, videos, the recommended list. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueListsTest {
	@After
	public void newEventBus() {
		Host.newEventBus();
	}

	@Test
	public void aHomeTopicShowsItsProductsWhichOpenTheirPage() {
		MainActivity main = Host.start(MainActivity.class);
		ListView topics = (ListView) main.findViewById(R.id.lv_hot);
		Host.waitFor(() -> topics.getCount() == 2);
		// Topic 0 has three products; row 1 is product 301 in category 3.
		shadowOf(topics).performItemClick(0);
		HuoDongActivity topic = Host.follow(main, HuoDongActivity.class);
		ListView products = (ListView) topic.findViewById(R.id.lv_products);
		Host.waitFor(() -> products.getCount() == 3);
		assertEquals("海岛假期", text(topic, R.id.tv_title));
		assertEquals("黄金海岸梦幻世界门票", text(products.getAdapter().getView(1, null, products), R.id.tv_name));
		shadowOf(products).performItemClick(1);
		Intent detail = Host.next(topic, DetailsActivity.class);
		assertEquals(301, detail.getIntExtra("productId", 0));
		assertEquals(3, detail.getIntExtra("product_cate", 0));
	}

	@Test
	public void anUnknownTopicSaysSo() {
		// The topic id travels under the productId key; 99 is not in the catalogue.
		HuoDongActivity topic = Host.start(HuoDongActivity.class,
				new Intent().putExtra("productId", 99));
		Host.waitFor(() -> "活动不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, ((ListView) topic.findViewById(R.id.lv_products)).getCount());
	}

	@Test
	public void theVideoButtonListsVideosThatPlayAndOpenTheirProduct() {
		MainActivity main = Host.start(MainActivity.class);
		main.findViewById(R.id.btn_bq).performClick();
		FunVideoActivity videos = Host.follow(main, FunVideoActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) videos.findViewById(R.id.listView1);
		// Host.rows counts two country groups; each group row holds an inner ListView of that
		// country's videos.
		Host.waitFor(() -> rows(list) == 2);
		ListView groups = list.getRefreshableView();
		// The group row is built from the unwrapped adapter so index 0 is the first group, not the
		// header.
		View group = ((HeaderViewListAdapter) groups.getAdapter()).getWrappedAdapter().getView(0, null, groups);
		assertEquals("澳大利亚", text(group, R.id.tv_title));
		ListView inner = (ListView) group.findViewById(R.id.lv_cata);
		View video = inner.getAdapter().getView(1, null, inner);
		assertEquals("悉尼港游船观光", text(video, R.id.tv_name));

		// Play on a video opens the player titled with its city; the player's back button finishes
		// it.
		video.findViewById(R.id.iv_paly).performClick();
		FunPlayVideoActivity play = Host.follow(videos, FunPlayVideoActivity.class);
		assertEquals("悉尼", text(play, R.id.title_text));
		play.findViewById(R.id.left_btn).performClick();
		assertTrue(play.isFinishing());

		// The same row's details area opens product 102.
		video.findViewById(R.id.RL_details).performClick();
		Intent detail = Host.next(videos, DetailsActivity.class);
		assertEquals(102, detail.getIntExtra("productId", 0));
	}

	@Test
	public void moreOpensTheRecommendedListWhichPagesWithoutRepeatingAndOpensARow() {
		MainActivity main = Host.start(MainActivity.class);
		main.findViewById(R.id.tv_more).performClick();
		GoMustActivity must = Host.follow(main, GoMustActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) must.findViewById(R.id.LV);
		Host.waitFor(() -> rows(list) == 7);

		ListView view = list.getRefreshableView();
		// A pull from the bottom near the end finds no further page: the toast shows and the count
		// stays at seven. A pull from the top afterwards also leaves seven, so a refresh replaces
		// the rows.
		Host.scroll(view, view.getCount() - 2);
		Host.pull(list, false);
		assertTrue(list.isRefreshing());
		Host.waitFor(() -> "暂无更多数据~".equals(ShadowToast.getTextOfLatestToast()) && !list.isRefreshing());
		assertEquals(7, rows(list));
		Host.scroll(view, 0);
		Host.pull(list, true);
		assertTrue(list.isRefreshing());
		Host.waitFor(() -> !list.isRefreshing());
		assertEquals(7, rows(list));

		// Position 4 is the fourth product: id 201 in category 2, whose description is passed
		// along as content.
		shadowOf(view).performItemClick(4); // row 0 is the pull-to-refresh header
		Intent detail = Host.next(must, DetailsActivity.class);
		assertEquals(201, detail.getIntExtra("productId", 0));
		assertEquals(2, detail.getIntExtra("product_cate", 0));
		assertEquals("生蚝龙虾现点现做", detail.getStringExtra("content"));
	}
}
