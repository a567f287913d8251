/*
 * Binds five WheelViews (year, month, day, hour, minute) found in the given view and turns their
 * positions back into a date string. initDateTimePicker must run before getTime. It sets each
 * wheel's range and starting index, and it ties year and month changes to the length of the day
 * wheel. Wheel indices are offsets: the year counts from START_YEAR, the month from 0 as in
 * Calendar, and the day from 1.
 */
package com.soltavan.home.views.timewheel;

import java.util.Calendar;
import java.util.GregorianCalendar;

import android.view.View;

import com.soltavan.home.R;
import com.soltavan.home.tools.TimeUtil;

/**
 * 日期(时间)选择: 驱动timepicker布局里的滚轮
 */
public class WheelMain {
	private static final int START_YEAR = 1900;
	private View view;
	private WheelView wv_year, wv_month, wv_day, wv_hours, wv_mins;
	private boolean hasSelectTime;
	/**
	 * initWheel reads this for the text size, so it must be set before initDateTimePicker. The
	 * integer division means 1920 gives 1920 / 100 * 3 = 57 pixels.
	 */
	public int screenheight;

	public WheelMain(View view, boolean hasSelectTime) {
		this.view = view;
		this.hasSelectTime = hasSelectTime;
	}

	/** month从0开始(Calendar.MONTH) */
	public void initDateTimePicker(int year, int month, int day, int h, int m) {
		// The year wheel runs up to the current year, or further when the given year is later.
		int endYear = Math.max(year, Calendar.getInstance().get(Calendar.YEAR));
		wv_year = initWheel(R.id.year, START_YEAR, endYear, "年", false, year - START_YEAR);
		wv_month = initWheel(R.id.month, 1, 12, "月", true, month);
		// The day range comes from getDays, which reads the year and month wheels, so those two
		// must be initialised before this line.
		wv_day = initWheel(R.id.day, 1, getDays(), "日", true, day - 1);
		wv_hours = initWheel(R.id.hour, 0, 23, "时", true, h);
		wv_mins = initWheel(R.id.min, 0, 59, "分", true, m);
		wv_hours.setVisibility(hasSelectTime ? View.VISIBLE : View.GONE);
		wv_mins.setVisibility(hasSelectTime ? View.VISIBLE : View.GONE);

		// 年、月变化时更新当月天数(大小月、闰年二月)
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int days = getDays();
				wv_day.setAdapter(new NumericWheelAdapter(1, days));
				// For example, moving from 31 January to a 28-day February gives days 28. Index 30
				// is above 27, so the day drops to the 28th.
				if (wv_day.getCurrentItem() > days - 1)
					wv_day.setCurrentItem(days - 1);
			}
		};
		wv_year.addChangingListener(listener);
		wv_month.addChangingListener(listener);
	}

	private WheelView initWheel(int id, int min, int max, String label, boolean cyclic, int current) {
		WheelView wheel = (WheelView) view.findViewById(id);
		wheel.setAdapter(new NumericWheelAdapter(min, max));
		wheel.setCyclic(cyclic);
		wheel.setLabel(label);
		wheel.setTextSize(screenheight / 100 * 3);
		wheel.setCurrentItem(current);
		return wheel;
	}

	private Calendar getCalendar() {
		return new GregorianCalendar(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
	}

	private int getDays() {
		return getCalendar().getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** 选中的日期: yyyy-MM-dd(带时间时yyyy-MM-dd HH:mm) */
	public String getTime() {
		Calendar c = getCalendar();
		// The hour and minute wheels are read even when they are hidden; the short format then
		// leaves them out of the string.
		c.set(Calendar.DAY_OF_MONTH, wv_day.getCurrentItem() + 1);
		c.set(Calendar.HOUR_OF_DAY, wv_hours.getCurrentItem());
		c.set(Calendar.MINUTE, wv_mins.getCurrentItem());
		return TimeUtil.getTimeStrWithFormat(c.getTime(), hasSelectTime ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd");
	}
}
