/*
 * Walks a booking from the product page through the date and quantity screen and the traveller
 * screen to payment, checking each refusal on the way. DataActivity is driven with real touches:
 * pick brings a date's month into view, works out which week row and cell show that date and taps
 * there, and answered waits for the day-price replies. TripPeopleActivity is opened by trip with
 * one adult already chosen, and swipe removes its traveller rows. confirm spaces button taps past
 * the screens' double-click guard, and orders reads the user's orders back from the server.
 */
package com.solrovia;

import static com.solrovia.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.activity.DataActivity;
import com.solrovia.activity.DetailsActivity;
import com.solrovia.activity.FrequentContactActivity;
import com.solrovia.activity.LoginActivity;
import com.solrovia.activity.PayActivity;
import com.solrovia.activity.TripPeopleActivity;
import com.solrovia.entity.FrequentContact;
import com.solrovia.entity.OrderOption;

import cn.pedant.simple.SweetAlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/** Starting a booking, picking a date and quantities, trip people and confirming. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {
	@After
	public void newEventBus() {
		Host.newEventBus();
	}


	@Test
	public void bookButtonAsksForLoginThenOpensTheCalendar() {
		String mobile = Host.newUser("123456");
		// A logged-out tap on the reservation button goes to LoginActivity; after logging in, the
		// same tap opens the calendar for product 101.
		DetailsActivity details = ProductDetailTest.open(101, 1, "大堡礁潜水一日游");
		details.findViewById(R.id.RL_yuding).performClick();
		Host.follow(details, LoginActivity.class);
		Host.login(mobile, "123456");
		details.findViewById(R.id.RL_yuding).performClick();
		assertEquals(101, Host.follow(details, DataActivity.class).getIntent().getIntExtra("productId", 0));
	}

	@Test
	public void instantOrderGoesToPayingAndPhoneProductDials() {
		Host.login(Host.newUser("123456"), "123456");
		// Product 202 is ordered at once: the order is created on the server as un_audit before
		// PayActivity opens.
		DetailsActivity eat = ProductDetailTest.open(202, 2, "墨尔本河畔西餐");
		eat.findViewById(R.id.RL_yuding).performClick();
		Host.waitFor(() -> shadowOf(eat).peekNextStartedActivity() != null);
		PayActivity pay = Host.follow(eat, PayActivity.class);
		assertEquals("墨尔本河畔西餐", text(pay, R.id.TV_namePro));
		assertEquals("￥199.0", text(pay, R.id.TV_price));
		assertTrue(orders().contains("\"un_audit\""));

		// Product 303 dials its booking number instead of ordering.
		DetailsActivity go = ProductDetailTest.open(303, 3, "基督城观光巴士");
		go.findViewById(R.id.RL_yuding).performClick();
		Intent dial = shadowOf(go).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000303", dial.getDataString());
	}

	@Test
	public void instantOrderAnsweredAfterTheUserLeftIsDropped() {
		Host.login(Host.newUser("123456"), "123456");
		// Each product here orders at once; its page is loaded, the order is requested and the
		// page is left straight away, so the answer only comes once the user is gone, and nothing
		// may fail when it does.
		for (int[] p : new int[][] { { 202, 2 }, { 302, 3 } }) {
			ActivityController<DetailsActivity> page = Robolectric.buildActivity(DetailsActivity.class,
					new Intent().putExtra("productId", p[0]).putExtra("product_cate", p[1])).setup();
			Host.answered();
			page.get().findViewById(R.id.RL_yuding).performClick();
			ProductCollectTest.leave(page);
		}
	}

	@Test
	public void pickedDateAndCountsGoOnToTravellers() {
		DataActivity data = data();
		// The first Tuesday to Friday from tomorrow, a day the tests treat as open for product
		// 101.
		LocalDate day = from(LocalDate.now().plusDays(1), 2, 5);
		pick(data, day);
		assertEquals(day.toString(), text(data, R.id.tv_data));
		ListView rows = (ListView) data.findViewById(R.id.LV_package);
		assertEquals("成人 ￥899.0", row(rows, 0));
		assertEquals("儿童 ￥599.0", row(rows, 1));
		// Two adults and one child: 2 × 899 + 599 = 2397.
		rows.getChildAt(0).findViewById(R.id.amount_plus).performClick();
		rows.getChildAt(0).findViewById(R.id.amount_plus).performClick();
		rows.getChildAt(1).findViewById(R.id.amount_plus).performClick();
		assertEquals("￥2397.00", text(data, R.id.tv_pri_all));
		confirm(data, R.id.btn_confirm);
		Intent next = Host.follow(data, TripPeopleActivity.class).getIntent();
		assertEquals(day.toString(), next.getStringExtra("deliveryDate"));
		// The chosen options travel as parcelables, in list order.
		ArrayList<OrderOption> options = next.getParcelableArrayListExtra("option");
		assertEquals("成人x2 儿童x1", options.get(0).getName() + "x" + options.get(0).getCount() + " "
				+ options.get(1).getName() + "x" + options.get(1).getCount());
	}

	@Test
	public void calendarRefusesClosedDatesAndEmptyChoices() {
		DataActivity data = data();
		// With no date picked, the date check fails first.
		confirm(data, R.id.btn_confirm);
		assertEquals("请选择有效日期后重试", ShadowToast.getTextOfLatestToast());

		// The first Monday from tomorrow, a closed day whose notice lists the open days of the
		// week after it.
		LocalDate monday = from(LocalDate.now().plusDays(1), 1, 1);
		pick(data, monday);
		// Expected open days are the six after that Monday, comma-separated; substring(5) drops
		// the year and its dash, leaving MM-DD.
		StringBuilder open = new StringBuilder();
		for (int i = 1; i < 7; i++)
			open.append(i > 1 ? "," : "").append(monday.plusDays(i).toString().substring(5));
		assertTrue(dialogText(data).contains("抱歉，您所选择的日期暂时无法预定，七日内" + open + "可预订"));
		// A closed day is not taken, so the date label keeps its prompt.
		assertEquals("请选择出行日期", text(data, R.id.tv_data));

		// Seventy days ahead, none of the following seven days is open.
		pick(data, LocalDate.now().plusDays(70));
		assertTrue(dialogText(data).contains("抱歉，您所选择的日期七日内均不可预订"));

		// counts chosen on one date do not carry their total to another
		pick(data, monday.plusDays(1));
		((ListView) data.findViewById(R.id.LV_package)).getChildAt(0).findViewById(R.id.amount_plus).performClick();
		pick(data, monday.plusDays(2));
		confirm(data, R.id.btn_confirm);
		assertEquals("请选择人数后重试", ShadowToast.getTextOfLatestToast());
		// Nothing was started, so the refusal kept the user on the calendar.
		assertEquals(null, shadowOf(data).getNextStartedActivity());
	}

	@Test
	public void travellerAndContactConfirmTheOrder() {
		Host.login(Host.newUser("123456"), "123456");
		// Saves one traveller on the server, so the pick list has exactly one row.
		Host.json("cus/add-travel", "{\"cname\":\"张三\",\"passport\":\"E1234567\",\"mobile\":\"13911112222\"}");
		TripPeopleActivity trip = trip();
		// The contact phone starts out filled with the logged-in mobile.
		assertEquals(Host.sp().getString("mobile", ""), text(trip, R.id.ET_phone));
		Host.type(trip, R.id.ET_email, "zhang@example.com");
		trip.findViewById(R.id.TV_selector).performClick();
		FrequentContactActivity pickList = Host.follow(trip, FrequentContactActivity.class);
		ListView list = (ListView) pickList.findViewById(R.id.LV_commonPger);
		Host.waitFor(() -> list.getChildCount() == 1);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Host.handBack(trip, pickList);
		// Waits 100 ms, so the returned traveller appears in the list.
		Host.pass(100);
		assertEquals("张三", ((TextView) ((ListView) trip.findViewById(R.id.list)).getChildAt(1)).getText().toString());
		confirm(trip, R.id.Btn_next);
		Host.waitFor(() -> shadowOf(trip).peekNextStartedActivity() != null);
		PayActivity pay = Host.follow(trip, PayActivity.class);
		assertEquals("￥899.0", text(pay, R.id.TV_price));
		// The order for one adult is stored with 899 as its total.
		assertTrue(orders().contains("\"totalFee\":899.0"));
	}

	@Test
	public void aForeignMobileAloneConfirmsTheOrder() {
		Host.login(Host.newUser("123456"), "123456");
		Host.json("cus/add-travel", "{\"cname\":\"张三\",\"passport\":\"E1234567\"}");
		FrequentContact traveller = new FrequentContact();
		// Only the saved traveller's id is handed back, delivered with result code 101 as the pick
		// list's result.
		traveller.setId(Host.call("cus/travel-list", "").getJSONArray("result").getJSONObject(0).getIntValue("id"));
		TripPeopleActivity trip = trip();
		// The local phone is emptied and only a foreign number is given; the order must be stored
		// with it as receiverMobile.
		Host.type(trip, R.id.ET_phone, "");
		Host.type(trip, R.id.ET_foreign, "61412345678");
		Host.type(trip, R.id.ET_email, "zhang@example.com");
		trip.findViewById(R.id.TV_selector).performClick();
		shadowOf(trip).receiveResult(Host.next(trip, FrequentContactActivity.class), 101, new Intent().putExtra("data", traveller));
		confirm(trip, R.id.Btn_next);
		Host.waitFor(() -> shadowOf(trip).peekNextStartedActivity() != null);
		Host.follow(trip, PayActivity.class);
		assertTrue(orders().contains("\"receiverMobile\":\"61412345678\""));
	}

	@Test
	public void contactChecksAndSwipingTravellers() {
		TripPeopleActivity trip = trip();
		// Each confirm comes after one more requirement is met, so the toast names the next unmet
		// one: contact fields, a traveller, the e-mail format, then the phone format.
		confirm(trip, R.id.Btn_next);
		assertEquals("请完善联系人信息后再试", ShadowToast.getTextOfLatestToast());
		EditText email = (EditText) trip.findViewById(R.id.ET_email), phone = (EditText) trip.findViewById(R.id.ET_phone);
		Host.type(trip, R.id.ET_name, "李四");
		phone.setText("13911112222");
		email.setText("li@example.com");
		confirm(trip, R.id.Btn_next);
		assertEquals("请添加出行人后再试", ShadowToast.getTextOfLatestToast());

		FrequentContact traveller = new FrequentContact();
		traveller.setId(7);
		traveller.setCname("李四");
		trip.findViewById(R.id.TV_selector).performClick();
		// Delivers the traveller as the pick list's result without the list ever opening.
		shadowOf(trip).receiveResult(shadowOf(trip).getNextStartedActivityForResult().intent, 101, new Intent().putExtra("data", traveller));
		email.setText("li@example");
		confirm(trip, R.id.Btn_next);
		assertEquals("电子邮件格式不正确", ShadowToast.getTextOfLatestToast());
		email.setText("li@example.com");
		phone.setText("1391111");
		confirm(trip, R.id.Btn_next);
		assertEquals("联系电话格式不正确", ShadowToast.getTextOfLatestToast());

		ListView list = (ListView) trip.findViewById(R.id.list);
		// Each swipe takes one row from the adapter, two left and then one, after which no
		// traveller remains and confirm asks for one again.
		swipe(list, list.getChildAt(0));
		assertEquals(2, list.getAdapter().getCount());
		swipe(list, list.getChildAt(1));
		assertEquals(1, list.getAdapter().getCount());
		phone.setText("13911112222");
		confirm(trip, R.id.Btn_next);
		assertEquals("请添加出行人后再试", ShadowToast.getTextOfLatestToast());
	}

	private static DataActivity data() {
		return Host.start(DataActivity.class, new Intent().putExtra("productId", 101).putExtra("product_name", "大堡礁潜水一日游"));
	}

	/** What DataActivity hands on: one adult on the next Tuesday to Friday. */
	private static TripPeopleActivity trip() {
		OrderOption adult = new OrderOption();
		adult.setId(1011);
		adult.setName("成人");
		adult.setPrice(899);
		adult.setCount(1);
		ArrayList<OrderOption> options = new ArrayList<OrderOption>();
		options.add(adult);
		Intent intent = new Intent().putExtra("productId", 101).putParcelableArrayListExtra("option", options)
				.putExtra("deliveryDate", from(LocalDate.now().plusDays(1), 2, 5).toString()).putExtra("orderRemark", "");
		return Host.start(TripPeopleActivity.class, intent);
	}

	/** The first day from {@code day} on whose day of week (1 Monday .. 7 Sunday) lies in [from, to]. */
	private static LocalDate from(LocalDate day, int from, int to) {
		// E.g. from a Saturday with [2, 5]: Saturday (6), Sunday (7) and Monday (1) are skipped
		// and Tuesday (2) is returned; it needs from ≤ to, or no day ever matches and the loop
		// never ends.
		while (day.getDayOfWeek().getValue() < from || day.getDayOfWeek().getValue() > to)
			day = day.plusDays(1);
		return day;
	}

	/**
	 * Taps the day in the calendar as a user does. Its month is brought into view first by setting the next day
	 * (this calendar reports every change of its selected day, so that day is looked up too).
	 */
	private static void pick(DataActivity data, LocalDate day) {
		CalendarView calendar = (CalendarView) data.findViewById(R.id.calendar);
		// GregorianCalendar counts months from 0, hence getMonthValue() - 1.
		Calendar want = new GregorianCalendar(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		calendar.setDate(want.getTimeInMillis() + 86400000L);
		// Setting the date starts a price lookup of its own, which must be answered before the
		// tap.
		answered(data);
		ViewGroup inner = (ViewGroup) calendar.getChildAt(0);
		// The list of week rows is the last child of the calendar's inner layout.
		ListView weeks = (ListView) inner.getChildAt(inner.getChildCount() - 1);
		for (int i = 0; i < weeks.getChildCount(); i++) {
			Calendar first = Calendar.getInstance();
			first.setTimeInMillis(calendar.getMinDate());
			// Start of visible row i: minDate moved on by that row's position in the list, then
			// back to the first day of its week.
			first.add(Calendar.WEEK_OF_YEAR, weeks.getFirstVisiblePosition() + i);
			first.add(Calendar.DAY_OF_MONTH, calendar.getFirstDayOfWeek() - first.get(Calendar.DAY_OF_WEEK));
			// Days from the row's start to the wanted day, rounded so a daylight-saving hour
			// cannot shift the count; 0 to 6 means that row shows the day.
			long cell = Math.round((want.getTimeInMillis() - first.getTimeInMillis()) / 86400000.0);
			if (cell >= 0 && cell < 7) {
				View week = weeks.getChildAt(i);
				int cells = calendar.getShowWeekNumber() ? 8 : 7;
				// The cell's centre: with 7 cells, cell 3 gives width × 3.5 / 7, the middle; with
				// a week-number column (8 cells) that column is skipped, so cell 0 gives width ×
				// 1.5 / 8.
				float x = week.getWidth() * (cell + cells - 6.5f) / cells;
				// toX equal to x makes a plain tap with no move.
				touch(week, x, week.getHeight() / 2f, x);
				answered(data);
				return;
			}
		}
		// Reached when no visible week row holds the day.
		throw new AssertionError(day + " not shown");
	}

	/** Waits until the day-price answers have been handled; then no loading dialog shows. */
	private static void answered(DataActivity data) {
		Host.answered();
		// Only this activity's loading dialog is checked, not ones from earlier tests.
		assertFalse(dialog(data, ProgressDialog.class).isShowing());
	}

	/** The last dialog of that type the activity showed (activities of earlier tests may still answer the event bus). */
	private static Dialog dialog(Activity owner, Class<?> type) {
		Dialog last = null;
		// Goes through the dialogs in the order they were shown, so the last match is the latest.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (((ContextWrapper) d.getContext()).getBaseContext() == owner && type.isInstance(d))
				last = d;
		return last;
	}

	private static void swipe(ListView list, View row) {
		// Drags along the row from x = 10 to 90% of the list width, then waits one second for the
		// removal to finish.
		touch(list, 10, row.getTop() + 10, list.getWidth() * 0.9f);
		Host.pass(1000);
	}

	/** Down at (x, y), up at (toX, y), with a move between when the finger travels. */
	private static void touch(View view, float x, float y, float toX) {
		// Every event shares one down time, 20 ms apart, so they form one gesture.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		if (toX != x) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x + toX) / 2, y, 0));
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, toX, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, y, 0));
	}

	/**
	 * Static, so it starts at 0 and the first confirm never waits.
	 */
	private static long lastTap;

	/** A confirm button as a user taps it: not within the 800 ms double-click guard of the last tap. */
	private static void confirm(Activity activity, int id) {
		// E.g. last tap at 1000 and now 1300: wait 1000 + 850 - 1300 = 550 ms, so this tap lands
		// 850 ms after the last one, past the 800 ms guard.
		long wait = lastTap + 850 - System.currentTimeMillis();
		if (wait > 0) {
			try {
				Thread.sleep(wait);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		activity.findViewById(id).performClick();
		lastTap = System.currentTimeMillis();
	}

	private static String row(ListView rows, int i) {
		View row = rows.getChildAt(i);
		return text(row, R.id.tv_name) + " " + text(row, R.id.tv_price);
	}

	/** The title and content of the last notice DataActivity showed. */
	private static String dialogText(DataActivity data) {
		// The dialog's content view holds one layout, and its first two children are read as the
		// title and the message.
		ViewGroup content = (ViewGroup) dialog(data, SweetAlertDialog.class).findViewById(android.R.id.content);
		ViewGroup root = (ViewGroup) content.getChildAt(0);
		return ((TextView) root.getChildAt(0)).getText() + "\n" + ((TextView) root.getChildAt(1)).getText();
	}

	private static String orders() {
		return Host.call("order/my-orders", "").toString();
	}
}
