/*
 * Robolectric tests of the wallet screens reached from the My tab. Before each test a newly
 * registered user is logged in, and Backend gives every new user a balance of 1000.0. Tests pay
 * orders or call Backend through Host to set up the balance and coupons, then check what the
 * wallet, the withdrawal screen and the red packet list show. One test reads Backend's recorded
 * withdrawals by reflection. fill and tab are the shared steps for the withdrawal form and the
 * wallet's tab bar.
 */
package com.solrovia;

import static com.solrovia.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrovia.activity.TiXianActivity;
import com.solrovia.fragment.WalletActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

/** The wallet, withdrawing, red packets and the invoice tab. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
	@After
	public void newEventBus() {
		Host.newEventBus();
	}

	@Before
	public void setUp() {
		Host.login(Host.newUser("123456"), "123456");
	}

	@Test
	public void walletShowsTheBalanceFromTheServer() {
		Host.pay(Host.order(102).getIntValue("orderId"), null); // 299 of the new account's 1000
		WalletActivity wallet = Host.fromMy(R.id.LL_balance, WalletActivity.class);
		Host.waitFor(() -> "￥701.0".equals(text(wallet, R.id.tv_balance)));
	}

	@Test
	public void withdrawLowersTheBalanceTheWalletShows() {
		WalletActivity wallet = Host.fromMy(R.id.LL_balance, WalletActivity.class);
		// The balance is filled by a request, so the wait comes before opening the withdrawal.
		Host.waitFor(() -> "￥1000.0".equals(text(wallet, R.id.tv_balance)));
		wallet.findViewById(R.id.btn_tixian).performClick();
		TiXianActivity withdraw = Host.follow(wallet, TiXianActivity.class);
		// The withdrawal screen shows the same balance that the wallet had.
		assertEquals("￥1000.0", text(withdraw, R.id.tv_bance));
		// Withdrawing 100 of 1000 leaves 900, which a newly opened wallet must show.
		fill(withdraw, "100", "张三", "zs@example.com", "zs@example.com");
		Host.waitFor(withdraw::isFinishing);
		assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
		WalletActivity again = Host.fromMy(R.id.LL_balance, WalletActivity.class);
		Host.waitFor(() -> "￥900.0".equals(text(again, R.id.tv_balance)));
	}

	@Test
	public void withdrawOpensNothingWithoutTheBalance() {
		Host.sp().edit().putString("appToken", "expired").commit(); // the server refuses a login that ran out
		WalletActivity wallet = Host.fromMy(R.id.LL_balance, WalletActivity.class);
		Host.answered();
		// Backend refuses the expired token, so no balance is loaded, and tapping withdraw must
		// start nothing.
		wallet.findViewById(R.id.btn_tixian).performClick();
		assertNull(shadowOf(wallet).getNextStartedActivity());
	}

	@Test
	public void withdrawRefusesBadEntries() {
		// The balance arrives as the Balance extra, 1000.0, which the over-balance case of 1000.5
		// exceeds.
		TiXianActivity withdraw = Host.start(TiXianActivity.class, new Intent().putExtra("Balance", 1000.0));
		// Each case gives the amount, name, account, repeated account and the expected toast; a
		// lone "." counts as no amount.
		String[][] cases = {
				{ "", "张三", "a1", "a1", "请输入提现金额" },
				{ ".", "张三", "a1", "a1", "请输入提现金额" },
				{ "1000.5", "张三", "a1", "a1", "提现金额不能大于余额" },
				{ "10", "张三", "a1", "a2", "账号输入信息不一致，请重新输入" },
				{ "10", "", "a1", "a1", "请输入姓名" },
				{ "10", "张三", "", "", "请输入账号" } };
		// Every case submits on the same screen, and fill overwrites all four fields each time.
		for (String[] c : cases) {
			fill(withdraw, c[0], c[1], c[2], c[3]);
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
		}
		// the server refuses a zero amount; the screen stays
		withdraw.findViewById(R.id.tv_way).performClick();
		// Item 1 of the way dialog sets "银联" and shows the bank name field, which is filled before
		// the zero amount is sent.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("银联", text(withdraw, R.id.tv_way));
		assertTrue(withdraw.findViewById(R.id.LL_bankName).isShown());
		Host.type(withdraw, R.id.et_bankName, "招商银行");
		fill(withdraw, "0", "张三", "6222", "6222");
		// The screen lets 0 through, and Backend's add-withdraw refuses any amount at or below 0
		// with this message.
		Host.waitFor(() -> "提现金额有误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(withdraw.isFinishing());
		// Asking cus/detail shows that the refused request left the 1000.0 balance untouched.
		assertEquals(1000.0, Host.call("cus/detail", "").getJSONObject("result").getDoubleValue("balance"), 0.001);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void unionPaySendsTheBankNameEntered() throws ReflectiveOperationException {
		TiXianActivity withdraw = Host.start(TiXianActivity.class, new Intent().putExtra("Balance", 1000.0));
		withdraw.findViewById(R.id.tv_way).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Host.type(withdraw, R.id.et_bankName, "招商银行");
		fill(withdraw, "100", "张三", "6222", "6222");
		Host.waitFor(withdraw::isFinishing);
		// withdrawals is a private static list, so it is read with a null target after
		// setAccessible. The last entry is the request just sent, because each withdrawal is
		// appended.
		Field field = Backend.class.getDeclaredField("withdrawals");
		field.setAccessible(true);
		List<JSONObject> sent = (List<JSONObject>) field.get(null);
		// withdrawBankname is the key the bank name is sent under in the jsondata object, which
		// Backend stores as received.
		assertEquals("招商银行", sent.get(sent.size() - 1).getString("withdrawBankname"));
	}

	@Test
	public void redPacketsShowUsableAndUsed() {
		int twenty = 0;
		// Takes the id of the new user's coupon of amount 20 from coupon-list.
		for (Object c : Host.call("cus/coupon-list", "").getJSONArray("result"))
			if (((JSONObject) c).getDoubleValue("amount") == 20) twenty = ((JSONObject) c).getIntValue("id");
		// Paying order 102 with that coupon marks it as used, and leaves the 50 coupon usable.
		Host.pay(Host.order(102).getIntValue("orderId"), twenty);
		WalletActivity wallet = Host.fromMy(R.id.LL_balance, WalletActivity.class);
		// Tab 1 of the wallet holds the red packets.
		tab(wallet, 1);
		ListView list = ((PullToRefreshListView) wallet.findViewById(R.id.LV_bouns)).getRefreshableView();
		// The list fills after a request, so rows is polled until both packets are there.
		Host.waitFor(() -> rows(list).size() == 2);
		assertEquals(Arrays.asList("￥20.0 " + R.drawable.ic_bouns_ed, "￥50.0 " + R.drawable.ic_bouns), rows(list));
	}

	@Test
	public void invoiceTabOpens() {
		WalletActivity wallet = Host.fromMy(R.id.LL_balance, WalletActivity.class);
		tab(wallet, 2);
		// Tab 2 holds the invoice fragment, which is registered under the tag "发票".
		Fragment bill = wallet.getSupportFragmentManager().findFragmentByTag("发票");
		assertTrue(bill instanceof BillFragment);
		assertTrue(bill.getView().isShown());
	}

	/**
	 * Types all four fields and then taps confirm, so every call submits the form.
	 */
	private static void fill(TiXianActivity withdraw, String money, String name, String account, String again) {
		Host.type(withdraw, R.id.et_money, money);
		Host.type(withdraw, R.id.et_name, name);
		Host.type(withdraw, R.id.et_account, account);
		Host.type(withdraw, R.id.et_account1, again);
		withdraw.findViewById(R.id.btn_confirm).performClick();
	}

	private static void tab(WalletActivity wallet, int index) {
		((FragmentTabHost) wallet.findViewById(android.R.id.tabhost)).setCurrentTab(index);
		// The clock moves on 100 ms after the switch, before callers read the new tab's views.
		Host.pass(100);
	}

	/** Each red packet as "amount icon". */
	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Row views are built straight from the adapter, so rows that are off screen are
			// included; rows without iv_bonus are left out.
			View row = adapter.getView(i, null, list);
			if (row.findViewById(R.id.iv_bonus) != null)
				out.add(text(row, R.id.tv_priBonus) + " "
						+ shadowOf(((ImageView) row.findViewById(R.id.iv_bonus)).getDrawable()).getCreatedFromResId());
		}
		return out;
	}
}
