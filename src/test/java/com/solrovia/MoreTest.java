/*
 * Drives the More screen as a logged-in user. Each test registers and logs in a new user on the
 * backend replacement, opens More from the My tab, taps its rows and reads which fragment the
 * container holds and what the title bar says. Feedback that reaches the server is answered over
 * HTTP, so those cases wait for the toast or the page change. Input checks answer within a short
 * looper pass.
 */
package com.solrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.solrovia.activity.MoreActivity;
import com.solrovia.fragment.AboutFragment;
import com.solrovia.fragment.FeedbackFragment;
import com.solrovia.fragment.MoreFragment;
import com.solrovia.utils.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** More: about and feedback. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
	/**
	 * Runs after every test, so that activities this test leaves alive are not registered on the
	 * bus the next test uses.
	 */
	@After
	public void newEventBus() {
		Host.newEventBus();
	}

	@Test
	public void aboutOpensAndBackReturns() {
		MoreActivity more = open();
		more.findViewById(R.id.RL_about).performClick();
		// Runs what the tap posted to the main looper before the screen is checked.
		Host.pass(100);
		assertTrue(shown(more) instanceof AboutFragment);
		assertEquals("关于", title(more));
		assertEquals("Solrovia", Host.text(more, R.id.tv_app_name));
		more.findViewById(R.id.left_btn).performClick();
		Host.pass(100);
		assertTrue(shown(more) instanceof MoreFragment);
		assertEquals("更多", title(more));
		assertTrue(more.findViewById(R.id.RL_about).isShown());
	}

	@Test
	public void feedbackIsSentAndTheScreenGoesBack() {
		MoreActivity more = open();
		more.findViewById(R.id.RL_feedback).performClick();
		Host.pass(100);
		assertEquals("意见反馈", title(more));
		assertEquals("提交", Host.text(more, R.id.right_btn));
		submit(more, "zs@example.com", "希望增加更多城市");
		// The page goes back only after the server's answer arrives, which a fixed looper pass
		// would not wait for.
		Host.waitFor(() -> shown(more) instanceof MoreFragment);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals("更多", title(more));
	}

	@Test
	public void feedbackRefusesIncompleteEntriesAndNeedsALogin() {
		MoreActivity more = open();
		more.findViewById(R.id.RL_feedback).performClick();
		Host.pass(100);
		// Each case is email, content and the toast expected. The first two leave a field empty
		// and the third has no "@", so the page stays on feedback every time.
		String[][] cases = { { "", "内容", "请完善信息后重试" }, { "zs@example.com", "", "请完善信息后重试" },
				{ "zs.example.com", "内容", "请输入正确的邮箱" } };
		for (String[] c : cases) {
			submit(more, c[0], c[1]);
			Host.pass(100);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			assertTrue(shown(more) instanceof FeedbackFragment);
		}
		Host.sp().edit().putString("appToken", "expired").commit(); // the server refuses a login that ran out
		submit(more, "zs@example.com", "内容");
		Host.waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(shown(more) instanceof FeedbackFragment);

		// With the saved settings cleared there is no login, and a new More screen refuses to open
		// feedback, staying on MoreFragment.
		SPUtils.clear(more);
		MoreActivity loggedOut = Host.start(MoreActivity.class);
		loggedOut.findViewById(R.id.RL_feedback).performClick();
		Host.pass(100);
		assertEquals("登陆后重试", ShadowToast.getTextOfLatestToast());
		assertTrue(shown(loggedOut) instanceof MoreFragment);
	}

	/**
	 * A new user per call, since newUser numbers its mobiles from a counter that only grows.
	 */
	private static MoreActivity open() {
		Host.login(Host.newUser("123456"), "123456");
		return Host.fromMy(R.id.RL_more, MoreActivity.class);
	}

	/**
	 * The right title button is the feedback page's submit button, labelled 提交.
	 */
	private static void submit(MoreActivity more, String email, String content) {
		Host.type(more, R.id.ET_email, email);
		Host.type(more, R.id.ET_content, content);
		more.findViewById(R.id.right_btn).performClick();
	}

	/**
	 * The fragment now in the container tells which page More shows.
	 */
	private static Fragment shown(MoreActivity more) {
		return more.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	private static String title(MoreActivity more) {
		return Host.text(more, R.id.title_text);
	}
}
