/*
 * Checks the order screens against the backend replacement. Each test logs in a new user and
 * makes, pays or refunds orders through the server's endpoints. It then opens the screens from the
 * My tab and checks what they show. Orders are known by their orderCode, and id and status look
 * that code up in order/my-orders on every call, so they see the state after whatever a screen
 * did. The list helpers take the ListView of the pager's current page and build its rows through
 * the adapter, so they do not depend on what is laid out.
 */
package com.solrovia;

import static com.solrovia.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrovia.activity.MyOrdersActivity;
import com.solrovia.activity.OrderDetailActivity;
import com.solrovia.activity.PayActivity;
import com.solrovia.activity.PaySussesActivity;
import com.solrovia.activity.RefundActivity;
import com.solrovia.activity.UseVidenceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.pedant.simple.SweetAlertDialog;

/** My orders, paying an unpaid order, an order's detail, refund and usage vouchers. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
	/**
	 * After each test, so activities left alive cannot hear the next test's events.
	 */
	@After
	public void newEventBus() {
		Host.newEventBus();
	}

	/**
	 * A new user per test, so its order list holds only the orders that test makes.
	 */
	@Before
	public void setUp() {
		Host.login(Host.newUser("123456"), "123456");
	}

	@Test
	public void myOrdersListsEachStateInItsTab() {
		// One order per state: 102 stays unpaid, 202 is paid, and 303 is paid and then refunded.
		String unpaid = order(102), paid = paid(order(202)), refund = paid(order(303));
		Host.call("order/refund", "orderId=" + id(refund) + "&remark=Cancelled+by+Customer&reason=");
		MyOrdersActivity orders = Host.fromMy(R.id.LL_myOrder, MyOrdersActivity.class);
		// The rows appear only once the first page has a view and the server's list has arrived.
		Host.waitFor(() -> rows(orders).size() == 3);
		// The all tab lists the orders newest first, each with its state label.
		assertEquals(Arrays.asList(refund + " 退款", paid + " 已付款", unpaid + " 待付款"), rows(orders));
		// a row scrolled out is reused: the unpaid order's row for the refund, then again for the unpaid one
		ListView list = list(orders);
		// Binds the refund order into the unpaid order's view. Tapping its status label must then
		// start nothing, as a refund has no pay step.
		View row = list.getAdapter().getView(position(orders, refund), row(orders, unpaid), list);
		row.findViewById(R.id.TV_refundStatus).performClick();
		assertNull(shadowOf(orders).getNextStartedActivity());
		// Binding the unpaid order back into the same view must bring back its pay label, so
		// nothing stays from the refund.
		list.getAdapter().getView(position(orders, unpaid), row, list);
		assertEquals("去付款", text(row, R.id.TV_refundStatus));
		tab(orders, R.id.RB_wait);
		assertEquals(Arrays.asList(unpaid + " 待付款"), rows(orders));
		tab(orders, R.id.RB_already);
		assertEquals(Arrays.asList(paid + " 已付款"), rows(orders));
		tab(orders, R.id.RB_refund);
		assertEquals(Arrays.asList(refund + " 退款"), rows(orders));
		// No order was cancelled, so that tab is empty.
		tab(orders, R.id.RB_cancle);
		assertEquals(0, rows(orders).size());
	}

	@Test
	public void payingAnUnpaidOrderByBalancePaysThatOrder() {
		// Two unpaid orders, so the checks below can tell that only the order the pay screen was
		// opened for is paid.
		String older = order(102), newer = order(202);
		MyOrdersActivity orders = Host.fromMy(R.id.LL_myOrder, MyOrdersActivity.class);
		Host.waitFor(() -> rows(orders).size() == 2);
		tab(orders, R.id.RB_wait);
		row(orders, older).findViewById(R.id.TV_refundStatus).performClick();
		PayActivity pay = Host.follow(orders, PayActivity.class);
		payByBalance(pay, "￥1000.00");
		// The success screen is started only after the server answers the payment.
		Host.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		Host.follow(pay, PaySussesActivity.class);
		assertEquals("wait_ship", status(older));
		assertEquals("un_audit", status(newer));
		// The user starts with 1000.00, and product 102 costs 299.0 (see the detail test), so 1000
		// − 299 leaves 701.
		assertEquals(701.0, Host.call("cus/detail", "").getJSONObject("result").getDoubleValue("balance"), 0.001);
	}

	@Test
	public void anUnpaidOrderOpensItsDetailWithoutRefund() {
		String unpaid = order(102);
		MyOrdersActivity orders = Host.fromMy(R.id.LL_myOrder, MyOrdersActivity.class);
		Host.waitFor(() -> rows(orders).size() == 1);
		tab(orders, R.id.RB_wait);
		tap(orders, unpaid);
		OrderDetailActivity detail = Host.follow(orders, OrderDetailActivity.class);
		assertEquals(unpaid, text(detail, R.id.TV_proNum));
		assertEquals("299.0", text(detail, R.id.TV_price));
		// An unpaid order's detail hides the refund button.
		assertFalse(detail.findViewById(R.id.btn_tuikuan).isShown());
	}

	@Test
	public void refundMovesAPaidOrderToTheRefundTab() {
		String paid = paid(order(202));
		MyOrdersActivity orders = Host.fromMy(R.id.LL_myOrder, MyOrdersActivity.class);
		Host.waitFor(() -> rows(orders).size() == 1);
		tab(orders, R.id.RB_already);
		tap(orders, paid);
		OrderDetailActivity detail = Host.follow(orders, OrderDetailActivity.class);
		detail.findViewById(R.id.btn_tuikuan).performClick();
		RefundActivity refund = Host.follow(detail, RefundActivity.class);
		// Picks a refund reason, without which the screen only shows a toast (see the next test).
		refund.findViewById(R.id.radio_peson).performClick();
		refund.findViewById(R.id.Btn_refund).performClick();
		// The confirmation dialog appears after the tap, so wait for it before confirming.
		Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
		Host.confirmDialog();
		assertTrue(refund.isFinishing());
		// Delivers the refund screen's result to the detail screen, which must then hide its
		// refund button.
		Host.handBack(detail, refund);
		assertFalse(detail.findViewById(R.id.btn_tuikuan).isShown());
		tab(orders, R.id.RB_refund);
		// The refund tab loads its list from the server, so wait for it.
		Host.waitFor(() -> rows(orders).size() == 1);
		assertEquals(Arrays.asList(paid + " 退款"), rows(orders));
		assertEquals("refund", status(paid));
	}

	@Test
	public void refundNeedsAReasonAndAPaidOrder() {
		String unpaid = order(102);
		// Started directly with the id of an unpaid order, which the detail screen would not offer
		// a refund for.
		RefundActivity refund = Host.start(RefundActivity.class, new Intent().putExtra("orderId", id(unpaid)));
		refund.findViewById(R.id.Btn_refund).performClick();
		assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
		refund.findViewById(R.id.radio_shop).performClick();
		refund.findViewById(R.id.Btn_refund).performClick();
		Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
		Host.confirmDialog();
		// The server does not refund an unpaid order: the screen stays open and the status stays
		// un_audit.
		assertFalse(refund.isFinishing());
		assertEquals("un_audit", status(unpaid));
	}

	@Test
	public void usageVouchersListPaidOrdersAndOpenTheImage() {
		// Only the paid order should appear among the vouchers, not the unpaid one.
		order(102);
		String paid = paid(order(202));
		UseVidenceActivity vouchers = Host.fromMy(R.id.RL_useVidence, UseVidenceActivity.class);
		ListView list = (ListView) vouchers.findViewById(R.id.listv_use_vidence_content_id);
		Host.waitFor(() -> list.getChildCount() > 0);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getChildAt(0);
		assertEquals("墨尔本河畔西餐", text(row, R.id.txtv_uv_title_id));
		assertEquals("出行日期:2099-11-11", text(row, R.id.txtv_uv_date_id));
		// A tap shows the voucher image in a popup, and the image loads later.
		list.performItemClick(row, 0, 0);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ImageView image = (ImageView) popup.getContentView().findViewById(R.id.imgvzoom_iuv_id);
		Host.waitFor(() -> image.getDrawable() != null);
		// Viewing a voucher leaves the order's state as it was.
		assertEquals("wait_ship", status(paid));
	}

	// ---- set-up and checks through the backend's endpoints, as the app calls them

	private static String order(int productId) {
		return Host.order(productId).getString("orderCode");
	}

	/**
	 * Pays by balance without a red packet and returns the same code, so it can wrap order().
	 */
	private static String paid(String code) {
		Host.pay(id(code), null);
		return code;
	}

	/**
	 * Throws an AssertionError if the server lists no order with that code.
	 */
	private static JSONObject find(String code) {
		for (Object o : Host.call("order/my-orders", "").getJSONArray("result"))
			if (code.equals(((JSONObject) o).getString("orderCode"))) return (JSONObject) o;
		throw new AssertionError(code);
	}

	private static int id(String code) {
		return find(code).getIntValue("orderId");
	}

	private static String status(String code) {
		return find(code).getString("orderStatus");
	}

	// ---- the screens

	private static void payByBalance(PayActivity pay, String balance) {
		// The balance text is filled only after the pay screen hears the server, and waiting for
		// the exact amount also checks it.
		Host.waitFor(() -> balance.equals(text(pay, R.id.tv_balance)));
		pay.findViewById(R.id.LL_balance).performClick();
		pay.findViewById(R.id.Btn_confirm).performClick();
	}

	/**
	 * The short pass lets the pager switch to the tab's page before its list is read.
	 */
	private static void tab(MyOrdersActivity orders, int radio) {
		orders.findViewById(radio).performClick();
		Host.pass(100);
	}

	/**
	 * Returns null until the current page's fragment has a view, and rows treats that as no rows.
	 */
	private static ListView list(MyOrdersActivity orders) {
		ViewPager pager = (ViewPager) orders.findViewById(R.id.pager);
		View page = ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
		return page == null ? null : ((PullToRefreshListView) page.findViewById(R.id.lv_order)).getRefreshableView();
	}

	/** Each order row of the open tab as "code label". */
	private static List<String> rows(MyOrdersActivity orders) {
		// Builds every row fresh with no view to reuse, and keeps only views that have an order id
		// field.
		List<String> out = new ArrayList<>();
		ListView list = list(orders);
		ListAdapter adapter = list == null ? null : list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (row.findViewById(R.id.TV_orderId) != null)
				out.add(text(row, R.id.TV_orderId) + " " + text(row, R.id.TV_orderStatus));
		}
		return out;
	}

	/**
	 * Throws an AssertionError if no row shows that code.
	 */
	private static int position(MyOrdersActivity orders, String code) {
		ListView list = list(orders);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(R.id.TV_orderId) != null && code.equals(text(row, R.id.TV_orderId))) return i;
		}
		throw new AssertionError("no row " + code);
	}

	/**
	 * A new view bound to that order's row.
	 */
	private static View row(MyOrdersActivity orders, String code) {
		return list(orders).getAdapter().getView(position(orders, code), null, list(orders));
	}

	/**
	 * Clicks the item with the position also passed as its id.
	 */
	private static void tap(MyOrdersActivity orders, String code) {
		int position = position(orders, code);
		list(orders).performItemClick(row(orders, code), position, position);
	}

}
