/*
 * A date-and-time picker dialog bounded by a start time and an end time. The constructor parses
 * both bounds. Each show builds five NumberPicker columns, clamps the initial time into the
 * bounds, sets wide ranges and values, and then calls refresh, which narrows every column from the
 * year down. Any change in a column calls refresh again. The OK button formats the current values
 * for the ResultHandler, while cancel calls nothing.
 */
package com.velvabex.views.date;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间选择框：年、月、日、时、分五列，可选范围限制在开始、结束时间之间，
 * 确定后以"yyyy-MM-dd HH:mm"交给ResultHandler
 */
public class TimeSelector {

	/**
	 * The pattern both constructor bounds must follow; getSelectedTime outputs the same layout.
	 */
	public static final String FORMAT_STR = "yyyy-MM-dd HH:mm";

	/** 选择结果的回调 */
	public interface ResultHandler {
		void handle(String time);
	}

	/**
	 * Pads month, day, hour and minute to two digits, e.g. 5 shows as "05".
	 */
	private static final NumberPicker.Formatter TWO_DIGITS = new NumberPicker.Formatter() {
		@Override
		public String format(int value) {
			return String.format(Locale.CHINA, "%02d", value);
		}
	};

	private final Context context;
	private final ResultHandler handler;
	private final Calendar startCalendar = Calendar.getInstance();
	private final Calendar endCalendar = Calendar.getInstance();

	/**
	 * Each show recreates these, so they refer to the pickers of the most recent dialog.
	 */
	private NumberPicker yearPicker;
	private NumberPicker monthPicker;
	private NumberPicker dayPicker;
	private NumberPicker hourPicker;
	private NumberPicker minutePicker;

	/**
	 * @param startDate
	 *            最早可选时间, "yyyy-MM-dd HH:mm"
	 * @param endDate
	 *            最晚可选时间, "yyyy-MM-dd HH:mm"
	 */
	public TimeSelector(Context context, ResultHandler resultHandler,
			String startDate, String endDate) {
		this.context = context;
		this.handler = resultHandler;
		SimpleDateFormat format = new SimpleDateFormat(FORMAT_STR, Locale.CHINA);
		try {
			// A bound that does not match FORMAT_STR raises ParseException, which is rethrown as
			// IllegalArgumentException.
			startCalendar.setTime(format.parse(startDate));
			endCalendar.setTime(format.parse(endDate));
		} catch (ParseException e) {
			throw new IllegalArgumentException("时间格式应为" + FORMAT_STR, e);
		}
	}

	/** 从开始时间起选择 */
	public void show() {
		show(startCalendar.getTime());
	}

	/** 从给定时间起选择（超出范围时取最近的边界） */
	public void show(Date date) {
		// A time before the start opens at the start itself, minutes included; a time after the
		// end opens at the end.
		Calendar selected = Calendar.getInstance();
		selected.setTime(date);
		if (selected.before(startCalendar)) {
			selected.setTime(startCalendar.getTime());
		} else if (selected.after(endCalendar)) {
			selected.setTime(endCalendar.getTime());
		}

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.HORIZONTAL);
		content.setGravity(Gravity.CENTER);
		yearPicker = addPicker(content, "年", null);
		monthPicker = addPicker(content, "月", TWO_DIGITS);
		dayPicker = addPicker(content, "日", TWO_DIGITS);
		hourPicker = addPicker(content, "时", TWO_DIGITS);
		minutePicker = addPicker(content, "分", TWO_DIGITS);

		// The widest ranges first, so every value can be placed; refresh then narrows them.
		setRange(yearPicker, startCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.YEAR));
		setRange(monthPicker, 1, 12);
		setRange(dayPicker, 1, 31);
		setRange(hourPicker, 0, 23);
		setRange(minutePicker, 0, 59);
		// Calendar months count from 0, so the month column shows MONTH + 1.
		yearPicker.setValue(selected.get(Calendar.YEAR));
		monthPicker.setValue(selected.get(Calendar.MONTH) + 1);
		dayPicker.setValue(selected.get(Calendar.DAY_OF_MONTH));
		hourPicker.setValue(selected.get(Calendar.HOUR_OF_DAY));
		minutePicker.setValue(selected.get(Calendar.MINUTE));
		refresh();

		new AlertDialog.Builder(context).setTitle("选择时间").setView(content)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.handle(getSelectedTime());
					}
				}).setNegativeButton("取消", null).show();
	}

	private NumberPicker addPicker(LinearLayout content, String unit,
			NumberPicker.Formatter formatter) {
		NumberPicker picker = new NumberPicker(context);
		// Keeps the picker's text field from taking focus, so values change by scrolling, not
		// typing.
		picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		if (formatter != null) {
			picker.setFormatter(formatter);
		}
		picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				refresh();
			}
		});
		content.addView(picker, new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
		TextView unitView = new TextView(context);
		unitView.setText(unit);
		content.addView(unitView);
		return picker;
	}

	/**
	 * Narrows each column to what the columns before it allow: a month of the start year begins
	 * at the start month, and so on down to the minute; the days follow the month's length.
	 */
	private void refresh() {
		int year = yearPicker.getValue();
		// atStart and atEnd stay true only while every column so far equals that bound's value,
		// and only such columns are limited. Example: with a start at month 3, day 15, 08:30 in
		// the start year, months run from 3. Month 3 then limits days to 15 and later, day 15
		// limits hours to 8 and later, and hour 8 limits minutes to 30 and later. Any later month
		// lifts all the lower limits.
		boolean atStart = year == startCalendar.get(Calendar.YEAR);
		boolean atEnd = year == endCalendar.get(Calendar.YEAR);

		setRange(monthPicker, atStart ? startCalendar.get(Calendar.MONTH) + 1 : 1,
				atEnd ? endCalendar.get(Calendar.MONTH) + 1 : 12);
		int month = monthPicker.getValue();
		atStart = atStart && month == startCalendar.get(Calendar.MONTH) + 1;
		atEnd = atEnd && month == endCalendar.get(Calendar.MONTH) + 1;

		Calendar monthCalendar = Calendar.getInstance();
		// clear() drops the current time fields, so only the year and month decide the month's
		// length, e.g. 28 or 29 for month 2.
		monthCalendar.clear();
		monthCalendar.set(year, month - 1, 1);
		setRange(dayPicker, atStart ? startCalendar.get(Calendar.DAY_OF_MONTH) : 1,
				atEnd ? endCalendar.get(Calendar.DAY_OF_MONTH)
						: monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		int day = dayPicker.getValue();
		atStart = atStart && day == startCalendar.get(Calendar.DAY_OF_MONTH);
		atEnd = atEnd && day == endCalendar.get(Calendar.DAY_OF_MONTH);

		setRange(hourPicker, atStart ? startCalendar.get(Calendar.HOUR_OF_DAY) : 0,
				atEnd ? endCalendar.get(Calendar.HOUR_OF_DAY) : 23);
		int hour = hourPicker.getValue();
		atStart = atStart && hour == startCalendar.get(Calendar.HOUR_OF_DAY);
		atEnd = atEnd && hour == endCalendar.get(Calendar.HOUR_OF_DAY);

		setRange(minutePicker, atStart ? startCalendar.get(Calendar.MINUTE) : 0,
				atEnd ? endCalendar.get(Calendar.MINUTE) : 59);
	}

	/** NumberPicker moves its value into the new range itself. */
	private static void setRange(NumberPicker picker, int min, int max) {
		// Lowering the minimum first keeps min no greater than max between the calls. Going from
		// 10..12 to 1..5, min becomes 1, then max 5, then min 1; setting max first would leave
		// 10..5 for a moment.
		picker.setMinValue(Math.min(picker.getMinValue(), min));
		picker.setMaxValue(max);
		picker.setMinValue(min);
	}

	private String getSelectedTime() {
		// Uses the same layout as FORMAT_STR, so a result can be passed back in as a bound.
		return String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d",
				yearPicker.getValue(), monthPicker.getValue(),
				dayPicker.getValue(), hourPicker.getValue(),
				minutePicker.getValue());
	}
}
