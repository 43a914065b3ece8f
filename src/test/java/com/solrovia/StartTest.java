/*
 * A Robolectric test of a new user's first start: splash, then guide, then the four-tab main
 * screen with the home list filled. It then checks that a second start skips the guide.
 */
package com.solrovia;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.solrovia.activity.GuideActivity;
import com.solrovia.activity.MainActivity;
import com.solrovia.activity.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start as a new user sees it: splash, the first-run guide, then the four tabs with the home tab filled. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@After
	public void newEventBus() {
		Host.newEventBus();
	}

	@Test
	public void firstRunGoesThroughTheGuideToTheFourTabs() {
		SplashActivity splash = Host.start(SplashActivity.class);
		// The splash moves on only once the clock has advanced, and 2000 ms is enough here.
		Host.pass(2000);
		GuideActivity guide = Host.follow(splash, GuideActivity.class);
		guide.findViewById(R.id.Btn_start).performClick();
		MainActivity main = Host.follow(guide, MainActivity.class);
		assertEquals(4, ((ViewPager) main.findViewById(R.id.VP_main)).getAdapter().getCount());
		ListView featured = (ListView) main.findViewById(R.id.lv_mostgo);
		Host.waitFor(() -> featured.getAdapter() != null && featured.getAdapter().getCount() > 0);

		// After the first run, a new splash is expected to lead straight to MainActivity, without
		// the guide.
		SplashActivity again = Host.start(SplashActivity.class);
		Host.pass(2000);
		Host.follow(again, MainActivity.class);
	}
}
