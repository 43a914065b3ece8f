/*
 * Forwards each day the user picks in a CalendarView to the default EventBus as a
 * GregorianCalendar event.
 */
package com.solrovia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CalendarView;

import java.util.GregorianCalendar;

import de.greenrobot.event.EventBus;

/**
 * 出行日期日历：选中一天就把这一天(GregorianCalendar)发到EventBus，DataActivity收到后查询当天价格。
 */
public class DateCalendarView extends CalendarView implements CalendarView.OnDateChangeListener {

	public DateCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnDateChangeListener(this);
	}

	@Override
	public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
		// CalendarView's month is zero-based, like GregorianCalendar's, so it passes through
		// unchanged.
		EventBus.getDefault().post(new GregorianCalendar(year, month, dayOfMonth));
	}
}
