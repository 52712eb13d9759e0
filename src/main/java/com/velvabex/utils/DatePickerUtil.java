/*
 * Opens date and date-time pickers and writes the chosen value into a TextView. selectDate keeps
 * one DatePickerDialog per instance and rebuilds it when the target view changes. The static
 * selectTime methods build a new TimeSelector on every call.
 */
package com.velvabex.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TextView;

import com.framework.core.utils.DateUtils;
import com.framework.core.utils.StringUtils;
import com.velvabex.views.date.TimeSelector;

import java.util.Calendar;
import java.util.Date;

public class DatePickerUtil {

    /**
     * Reused while the same TextView is the target, so the picker reopens on the last date chosen.
     */
    DatePickerDialog datePickerDialog = null;
    private TextView boundTextView = null;

    public void selectDate(Context context, final TextView textView, final String hint) {
        // Rebuilt on first use or for a different target, because the button listeners capture
        // textView and hint.
        if (datePickerDialog == null || boundTextView != textView) {
            boundTextView = textView;
            //设置初始日期
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // The null date listener means only the custom buttons below write results.
            datePickerDialog = new DatePickerDialog(context, null, year, month, day);
            datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    DatePicker datePicker = datePickerDialog.getDatePicker();

                    int year = datePicker.getYear();
                    // 月份是从0开始
                    int month = datePicker.getMonth();
                    int day = datePicker.getDayOfMonth();
                    // The month is zero-based, so March (2) is written as 03, and single-digit
                    // days get a leading zero; the text and the tag both get the same string.
                    textView.setText(String.format("%d-%02d-%02d", year, month + 1, day));
                    textView.setTag(String.format("%d-%02d-%02d", year, month + 1, day));
                }
            });
            datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "重置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Reset clears the text and the tag and restores the hint instead of picking a
                    // date.
                    textView.setHint(hint);
                    textView.setText("");
                    textView.setTag(null);
                }
            });
        }
        datePickerDialog.show();
    }

    /**
     * 时间选择器
     */
    public static  void selectTime(Context context,final TextView textView){
        // The range runs from the current minute to the fixed end, so past times cannot be chosen.
        TimeSelector timeSelector = new TimeSelector(context, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                textView.setText(StringUtils.valueOf(time));
            }
        }, DateUtils.formatDate("yyyy-MM-dd HH:mm",new Date()),"2100-12-31 23:59");

        timeSelector.show();
    }

    /**
     * 时间选择
     */
    public static void selectTime2(Context context, final TextView tvEffectDate) {
        // The current time is formatted and parsed back so the initial selection is at minute
        // precision; this range also allows past times, back to the fixed start.
        String string = DateUtils.formatDate("yyyy-MM-dd HH:mm", new Date());
        TimeSelector timeSelector = new TimeSelector(context, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                tvEffectDate.setText(StringUtils.valueOf(time));
            }
        }, "1900-01-01 00:00", "2100-12-31 23:59");
        timeSelector.show(DateUtils.parse(string, "yyyy-MM-dd HH:mm"));
    }
}
