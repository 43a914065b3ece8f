/*
 * Robolectric tests that open a product's details page and check what it shows and what its taps
 * start. The details come from Backend's catalogue. The static open and page helpers are shared by
 * these tests, and ProductHistoryTest also calls page. open starts DetailsActivity with the extras
 * a product row sends and returns once the name is displayed. page returns the fragment that was
 * chosen for the product's category. Each test then taps views or moves the clock through Host,
 * and checks the activity that was started, the window's views, or the shadowed media player and
 * web view.
 */
package com.solrovia;

import static com.solrovia.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.solrovia.activity.CateActivity;
import com.solrovia.activity.DetailsActivity;
import com.solrovia.activity.ImagePagerActivity;
import com.solrovia.activity.MainActivity;
import com.solrovia.activity.MapActivity;
import com.solrovia.activity.VideoActivity;
import com.solrovia.fragment.FunBuyFragment;
import com.solrovia.fragment.FunEatFragment;
import com.solrovia.fragment.FunGoFragment;
import com.solrovia.fragment.FunPlayFragment;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

/** A product's page and what it opens: share, audio, video, map, menu images. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {
	@After
	public void newEventBus() {
		Host.newEventBus();
	}


	/** Opens a product's page as a product row does, and waits until its name is shown. */
	static DetailsActivity open(int id, int cate, String name) {
		// In these tests, categories 1 to 4 give the FunPlay, FunEat, FunGo and FunBuy fragments.
		// imageLogo follows the id, so id 201 sends "p201.png".
		Bundle b = new Bundle();
		b.putInt("productId", id);
		b.putInt("product_cate", cate);
		b.putString("product_name", name);
		b.putString("imageLogo", "p" + id + ".png");
		DetailsActivity d = Host.start(DetailsActivity.class, new Intent().putExtras(b));
		// Because of this wait, the product's details have arrived before the caller taps or reads
		// anything on the page.
		Host.waitFor(() -> text(d, R.id.TV_name).equals(name));
		return d;
	}

	/**
	 * The details container holds one fragment whose class depends on product_cate, so tests check
	 * it with instanceof.
	 */
	static Fragment page(DetailsActivity d) {
		return d.getSupportFragmentManager().findFragmentById(R.id.fragment_details);
	}

	@Test
	public void homeRowOpensItsProductPage() {
		MainActivity main = Host.start(MainActivity.class);
		ListView featured = (ListView) main.findViewById(R.id.lv_mostgo);
		// The featured list is filled by a request, so the click has to wait until at least one
		// row exists.
		Host.waitFor(() -> featured.getAdapter() != null && featured.getAdapter().getCount() > 0);
		// Position 0 is the first featured product, and the assertions below expect it to be the
		// product the other tests open as id 101.
		featured.performItemClick(null, 0, 0);
		DetailsActivity d = Host.follow(main, DetailsActivity.class);
		assertTrue(page(d) instanceof FunPlayFragment);
		Host.waitFor(() -> text(d, R.id.TV_name).equals("大堡礁潜水一日游"));
		// The title bar repeats the product name, TV_num reads "101", and TV_price adds a ￥ sign,
		// so 1099.0 shows as "￥1099.0".
		assertEquals("大堡礁潜水一日游", text(d, R.id.title_text));
		assertEquals("101", text(d, R.id.TV_num));
		assertEquals("￥1099.0", text(d, R.id.TV_price));
	}

	@Test
	public void eachCategoryFillsItsOwnPage() {
		DetailsActivity eat = open(201, 2, "悉尼鱼市海鲜大餐");
		assertTrue(page(eat) instanceof FunEatFragment);
		// Category 2 is the one whose menu row is expected to be visible;
		// menuImagesPageFromTheTappedOne opens images from that menu.
		assertEquals(View.VISIBLE, eat.findViewById(R.id.RL_menu).getVisibility());
		DetailsActivity go = open(301, 3, "黄金海岸梦幻世界门票");
		assertTrue(page(go) instanceof FunGoFragment);
		// Unlike TV_price, TV_sale shows the bare price with no ￥ sign, as in "459.0".
		assertEquals("459.0", text(go, R.id.TV_sale));
		DetailsActivity buy = open(401, 4, "墨尔本奥特莱斯购物卡");
		assertTrue(page(buy) instanceof FunBuyFragment);
		assertEquals("500.0", text(buy, R.id.TV_sale));
		// a product given away at no price
		assertEquals("土豪随意", text(open(402, 4, "新西兰麦卢卡蜂蜜"), R.id.TV_sale));
	}

	@Test
	public void bookAndMapTapsWaitForTheProduct() {
		// A user is logged in, so the result below depends only on Backend failing the detail
		// request for product 999, which it does not have.
		Host.login(Host.newUser("123456"), "123456");
		// a product the server no longer has: its page stays empty
		for (int cate = 1; cate <= 3; cate++) {
			Bundle b = new Bundle();
			b.putInt("productId", 999);
			b.putInt("product_cate", cate);
			b.putString("product_name", "已下架");
			DetailsActivity d = Host.start(DetailsActivity.class, new Intent().putExtras(b));
			Host.answered();
			// Category 1 offers a map link and categories 2 and 3 a booking row; in each case no
			// activity may start while the page has no product.
			d.findViewById(cate == 1 ? R.id.tv_map : R.id.RL_yuding).performClick();
			assertEquals(null, shadowOf(d).getNextStartedActivity());
		}
	}

	@Test
	public void shareHandsTitleTextAndLinkToTheChooser() {
		// opened from a category list, as 趣搜 → 产品分类 does
		Bundle b = new Bundle();
		b.putInt("cateId", 1);
		CateActivity cate = Host.start(CateActivity.class, new Intent().putExtras(b));
		// The list view is looked up only once it exists; its inner ListView is then taken from
		// the pull-to-refresh wrapper.
		Host.waitFor(() -> cate.findViewById(R.id.LV_pro) != null);
		ListView list = ((PullToRefreshListView) cate.findViewById(R.id.LV_pro)).getRefreshableView();
		// rows: the pull-to-refresh header, the products, the footer
		Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		// Adapter position 1 is the first product because position 0 is the header, and the same
		// position is clicked, so item describes the page that opens.
		com.solrovia.entity.GoMustPro item = (com.solrovia.entity.GoMustPro) list.getAdapter().getItem(1);
		list.performItemClick(null, 1, 1);
		DetailsActivity d = Host.follow(cate, DetailsActivity.class);
		d.findViewById(R.id.right_image_btn).performClick();
		// The share button in the title bar starts a chooser, and the chooser's EXTRA_INTENT is
		// the ACTION_SEND intent that carries the content.
		Intent chooser = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(item.getProductName(), send.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		// The text is the product's profile, a newline, then a link; only the link's "http" start
		// is checked.
		assertTrue(text, text.startsWith(item.getProduct_profile() + "\nhttp"));
	}

	/**
	 * The audio player is added to the window manager as a window of its own, not to the
	 * activity's content, so it is found among the shadowed window views by its root id; null
	 * means it is closed.
	 */
	private static View audioBar(DetailsActivity d) {
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(d.getWindowManager())).getViews();
		for (View v : views)
			if (v.getId() == R.id.LL_rootView)
				return v;
		return null;
	}

	@Test
	public void audioGuidePlaysPausesAndCloses() {
		// ShadowMediaPlayer needs media info for a URL before it can play it: here the audio is
		// 100_000 ms long and has no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/a/101.mp3"),
				new ShadowMediaPlayer.MediaInfo(100_000, 0));
		DetailsActivity d = open(101, 1, "大堡礁潜水一日游");
		assertEquals(View.VISIBLE, d.findViewById(R.id.RL_media).getVisibility());
		d.findViewById(R.id.tv_audio).performClick();
		View bar = audioBar(d);
		SeekBar progress = (SeekBar) bar.findViewById(R.id.music_progress);
		// Each poll moves the clock on one second, until the seek bar shows that playback has
		// progressed.
		Host.waitFor(() -> {
			Host.pass(1000);
			return progress.getProgress() > 0;
		});
		ImageView play = (ImageView) bar.findViewById(R.id.iv_play);
		// The first tap pauses playback, after which the button shows the play image.
		play.performClick();
		assertEquals(R.drawable.bg_audio_history_play, shadowOf(play.getDrawable()).getCreatedFromResId());
		int paused = progress.getProgress();
		// While paused, five seconds must leave the progress unchanged; after the second tap, the
		// same five seconds must move it past the paused value.
		Host.pass(5000);
		assertEquals(paused, progress.getProgress());
		play.performClick();
		Host.pass(5000);
		assertTrue(progress.getProgress() > paused);
		// Tapping the audio row a second time closes the player window.
		d.findViewById(R.id.tv_audio).performClick();
		assertEquals(null, audioBar(d));
	}

	@Test
	public void audioRowNeedsBothMediaAndBackClosesThePlayerFirst() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/a/102.mp3"),
				new ShadowMediaPlayer.MediaInfo(100_000, 0));
		// no audio for this one
		assertEquals(View.GONE, open(103, 1, "皇后镇高空跳伞").findViewById(R.id.RL_media).getVisibility());
		DetailsActivity d = open(102, 1, "悉尼港游船观光");
		d.findViewById(R.id.tv_audio).performClick();
		assertTrue(audioBar(d) != null);
		// A Back key sent while the player is open is expected to close the player rather than
		// finish the activity.
		d.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(null, audioBar(d));
		assertFalse(d.isFinishing());
	}

	@Test
	public void videoPlaysTheProductsVideoAndLeavesFullscreen() {
		DetailsActivity d = open(101, 1, "大堡礁潜水一日游");
		d.findViewById(R.id.tv_video).performClick();
		VideoActivity video = Host.follow(d, VideoActivity.class);
		// VideoActivity gets the product name as its title and loads the product's mp4 URL in its
		// WebView.
		assertEquals("大堡礁潜水一日游", text(video, R.id.title_text));
		assertEquals("http://media.example/v/101.mp4", shadowOf((WebView) video.findViewById(R.id.webview)).getLastLoadedUrl());

		// the page's player enters and leaves fullscreen twice
		WebChromeClient chrome = shadowOf((WebView) video.findViewById(R.id.webview)).getWebChromeClient();
		ViewGroup box = (ViewGroup) video.findViewById(R.id.video);
		for (int i = 0; i < 2; i++) {
			// onShowCustomView puts the player's view into the video container and
			// onHideCustomView takes it out again; the second pass checks that fullscreen can be
			// entered again after leaving it.
			chrome.onShowCustomView(new View(video), () -> {
			});
			assertEquals(1, box.getChildCount());
			chrome.onHideCustomView();
			assertEquals(0, box.getChildCount());
		}
	}

	@Test
	public void mapShowsTheProductsPlace() {
		DetailsActivity d = open(102, 1, "悉尼港游船观光");
		d.findViewById(R.id.tv_map).performClick();
		MapActivity map = Host.follow(d, MapActivity.class);
		// The address row shows the name of the product's place.
		assertEquals("悉尼环形码头", text(map, R.id.tv_address));
	}

	@Test
	public void menuImagesPageFromTheTappedOne() {
		DetailsActivity d = open(201, 2, "悉尼鱼市海鲜大餐");
		AdapterView<?> grid = (AdapterView<?>) d.findViewById(R.id.LV_meun);
		// Product 201 has two menu images.
		assertEquals(2, grid.getAdapter().getCount());
		// Clicking position 1 opens the pager at index 1. The indicator shows the index plus one
		// over the count, "2/2", and paging to 0 gives "1/2".
		grid.performItemClick(null, 1, 1);
		ImagePagerActivity pager = Host.follow(d, ImagePagerActivity.class);
		ViewPager images = (ViewPager) pager.findViewById(R.id.VP_images);
		assertEquals(1, images.getCurrentItem());
		assertEquals("2/2", text(pager, R.id.tv_indicator));
		images.setCurrentItem(0);
		assertEquals("1/2", text(pager, R.id.tv_indicator));
	}
}
