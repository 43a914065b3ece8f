/*
 * Checks the payment screen for a newly registered, logged-in user: choosing a red packet, paying
 * by balance, the other payment options and the success screen. The helpers chain: pay creates an
 * order through Host.order and opens PayActivity with its receipt once the balance is shown, bonus
 * opens the red-packet list from there, and list waits until its rows are laid out. What the
 * server recorded is read back through Host.call on order/my-orders and cus/detail.
 */
package com.solrovia;

import static com.solrovia.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrovia.activity.BonusActivity;
import com.solrovia.activity.MainActivity;
import com.solrovia.activity.PayActivity;
import com.solrovia.activity.PaySussesActivity;
import com.solrovia.alipay.PayDemoActivity;
import com.solrovia.entity.OrderReceipt;
import com.solrovia.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** A red packet on a payment, paying by balance, by Alipay, WeChat or UnionPay, payment success. */
@RunWith(RobolectricTestRunner.class)
public class BookingPayTest {
	@After
	public void newEventBus() {
		Host.newEventBus();
	}

	@Before
	public void setUp() {
		// Runs before each test, so every test pays from a new account with its own red packets
		// and balance.
		Host.login(Host.newUser("123456"), "123456");
	}

	@Test
	public void redPacketLowersTheAmountDue() {
		PayActivity pay = pay(202);
		BonusActivity bonus = bonus(pay);
		ListView list = list(bonus);
		// Row 2 is the ￥50 packet, since row 0 is the pull-to-refresh header.
		assertEquals("￥50.0", text(list.getChildAt(2), R.id.tv_priBonus));
		list.performItemClick(list.getChildAt(2), 2, 0);
		Host.handBack(pay, bonus);
		assertEquals("￥50.0", text(pay, R.id.tv_bouns));
		assertEquals("￥50.00", text(pay, R.id.tv_offset));
		// The 199 order less the 50 packet leaves 149 due; the packet label shows one decimal,
		// while the offset and the amount due show two.
		assertEquals("￥149.00", text(pay, R.id.tv_need));
	}

	@Test
	public void usedRedPacketAndLoggedOutListAreRefused() {
		JSONObject first = Host.order(202);
		// Spends the first coupon on an earlier order; it is the one listed in row 1, which the
		// next payment must then refuse.
		int coupon = Host.call("cus/coupon-list", "").getJSONArray("result").getJSONObject(0).getIntValue("id");
		Host.pay(first.getIntValue("orderId"), coupon);
		BonusActivity bonus = bonus(pay(302));
		ListView list = list(bonus);
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertEquals("请选择可使用红包", ShadowToast.getTextOfLatestToast());
		assertFalse(bonus.isFinishing());

		// With an empty token the list request fails, so a newly opened packet screen shows the
		// load-failure toast.
		SPUtils.put(bonus, "appToken", "");
		Host.start(BonusActivity.class, new Intent().putExtra("price", 129.0));
		Host.waitFor(() -> "数据加载失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void balanceAndRedPacketPayTheOrder() {
		PayActivity pay = pay(202);
		BonusActivity bonus = bonus(pay);
		ListView list = list(bonus);
		list.performItemClick(list.getChildAt(1), 1, 0);
		Host.handBack(pay, bonus);
		// The balance covers the 199 - 20 = 179 left after the ￥20 packet, so nothing remains due.
		pay.findViewById(R.id.LL_balance).performClick();
		assertEquals("￥0.00", text(pay, R.id.tv_need));
		pay.findViewById(R.id.Btn_confirm).performClick();
		// The server confirms the payment first, so the test waits until the next activity has
		// been started; peeking leaves it for Host.follow.
		Host.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		PaySussesActivity done = Host.follow(pay, PaySussesActivity.class);
		assertEquals("199.0", text(done, R.id.tv_price));
		JSONObject order = Host.call("order/my-orders", "").getJSONArray("result").getJSONObject(0);
		assertEquals(text(done, R.id.tv_proNum), order.getString("orderCode"));
		assertEquals("wait_ship", order.getString("orderStatus"));
		// 821 left means the balance paid exactly the 179 that remained after the packet.
		assertEquals(821.0, Host.call("cus/detail", "").getJSONObject("result").getDoubleValue("balance"), 0.001);
	}

	@Test
	public void balanceShortOfTheTotalLeavesTheRestToPay() {
		// Product 103 costs more than the balance, so after choosing balance ￥1299.00 is still due
		// and confirming asks for a payment method.
		PayActivity pay = pay(103);
		pay.findViewById(R.id.LL_balance).performClick();
		assertEquals("￥1299.00", text(pay, R.id.tv_need));
		pay.findViewById(R.id.Btn_confirm).performClick();
		Host.waitFor(() -> "请选择支付方式".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(pay.findViewById(R.id.Btn_confirm).isEnabled());
		// Nothing was paid, so the order stays un_audit.
		assertEquals("un_audit", Host.call("order/my-orders", "").getJSONArray("result").getJSONObject(0).getString("orderStatus"));
	}

	@Test
	public void refusedBalancePaymentSaysWhyAndCanBeRetried() {
		PayActivity pay = pay(302);
		// Pays the same order outside the screen, so the screen's own balance payment is refused
		// as already paid.
		Host.pay(Host.call("order/my-orders", "").getJSONArray("result").getJSONObject(0).getIntValue("orderId"), null);
		pay.findViewById(R.id.LL_balance).performClick();
		pay.findViewById(R.id.Btn_confirm).performClick();
		Host.waitFor(() -> "订单已支付".equals(ShadowToast.getTextOfLatestToast()));
		// After a refusal the confirm button is enabled again for a retry.
		assertTrue(pay.findViewById(R.id.Btn_confirm).isEnabled());
	}

	@Test
	public void alipayIsAnsweredUnpaid() {
		PayActivity pay = pay(302);
		pay.findViewById(R.id.Btn_confirm).performClick();
		// Confirming with no method selected is refused at once.
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		pay.findViewById(R.id.LL_zhifubao).performClick();
		pay.findViewById(R.id.Btn_confirm).performClick();
		PayDemoActivity alipay = Host.follow(pay, PayDemoActivity.class);
		assertEquals("￥129.00", text(alipay, R.id.tv_price));
		alipay.findViewById(R.id.btn_pay).performClick();
		// The payment result text arrives asynchronously; left unpaid, it starts no further screen
		// and the order stays un_audit.
		Host.waitFor(() -> text(alipay, R.id.tv_result).length() > 0);
		assertEquals("支付未完成", text(alipay, R.id.tv_result));
		assertNull(shadowOf(alipay).getNextStartedActivity());
		assertEquals("un_audit", Host.call("order/my-orders", "").getJSONArray("result").getJSONObject(0).getString("orderStatus"));
	}

	@Test
	public void weChatAndUnionPayLeaveTheScreenUsable() {
		PayActivity pay = pay(302);
		// Both options are tried on the same screen; after each, confirm must still be enabled and
		// no activity started.
		for (int row : new int[] { R.id.LL_weixin, R.id.LL_yinlian }) {
			pay.findViewById(row).performClick();
			pay.findViewById(R.id.Btn_confirm).performClick();
			assertTrue(pay.findViewById(R.id.Btn_confirm).isEnabled());
			assertNull(shadowOf(pay).getNextStartedActivity());
		}
	}

	@Test
	public void paySuccessSharesTheOrderAndReturnsHome() {
		JSONObject receipt = Host.order(202);
		Host.pay(receipt.getIntValue("orderId"), null);
		// Opens the success screen directly with the paid order's receipt.
		Intent paid = new Intent().putExtra("payInfo", receipt.toJavaObject(OrderReceipt.class));
		PaySussesActivity done = Host.start(PaySussesActivity.class, paid);
		assertEquals(receipt.getString("orderCode"), text(done, R.id.tv_proNum));
		done.findViewById(R.id.btn_share).performClick();
		// Sharing starts a chooser whose wrapped intent carries the text, which must begin with
		// the product name and a line break.
		Intent share = shadowOf(done).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		String body = share.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body.startsWith("墨尔本河畔西餐\n"));
		done.findViewById(R.id.left_btn).performClick();
		// The title's back button goes to MainActivity with FLAG_ACTIVITY_CLEAR_TOP and closes
		// this screen.
		Intent home = Host.next(done, MainActivity.class);
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(done.isFinishing());

		PaySussesActivity again = Host.start(PaySussesActivity.class, paid);
		// The hardware back key on a second instance must lead home the same way.
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.next(again, MainActivity.class);
	}

	/** PayActivity for a new order of the product, once it shows the balance. */
	private static PayActivity pay(int productId) {
		Intent intent = new Intent().putExtra("payInfo", Host.order(productId).toJavaObject(OrderReceipt.class));
		PayActivity pay = Host.start(PayActivity.class, intent);
		// The balance text is filled once the account detail arrives, and the tests choose balance
		// only after that.
		Host.waitFor(() -> text(pay, R.id.tv_balance).length() > 0);
		return pay;
	}

	private static BonusActivity bonus(PayActivity pay) {
		pay.findViewById(R.id.LL_bouns).performClick();
		return Host.follow(pay, BonusActivity.class);
	}

	/** The red packets once loaded: a leading pull-to-refresh row, then ￥20 and ￥50. */
	private static ListView list(BonusActivity bonus) {
		ListView list = ((PullToRefreshListView) bonus.findViewById(R.id.LV_bouns)).getRefreshableView();
		// More than two children means the header and both packet rows have been laid out.
		Host.waitFor(() -> list.getChildCount() > 2);
		return list;
	}
}
