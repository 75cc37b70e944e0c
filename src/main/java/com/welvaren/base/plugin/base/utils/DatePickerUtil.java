/*
 * Shows a date picker dialog whose latest selectable day is today minus param years. It reports
 * the chosen date through OnDateSelectedListener, both as numbers and as a "yyyy-MM-dd" string.
 * The dialog is built with no date-set listener; instead, once the dialog is shown, the positive
 * button's click handler is replaced so that it reads the picker, calls back and dismisses.
 */
package com.welvaren.base.plugin.base.utils;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.welvaren.utils.Ut;

import java.util.Calendar;
import java.util.Locale;

public class DatePickerUtil {

    public interface OnDateSelectedListener {
        void onDateSelected(int year, int month, int day, String date);
    }

    /**
     * @param currdate       例如：1993-08-08
     * @param param          控制可选时间
     * @param title          标题
     * @param onDateSelected 接口回调，参数选择的年月日和拼接好的字符串，格式：1993-08-08
     */
    public static void showDatePicker(final Context context, String currdate, final int param, final String title, final OnDateSelectedListener onDateSelected) {

        Calendar calendar = Calendar.getInstance();

        // Start date: a parsable three-part currdate is used as given, while an unparsable or
        // empty one falls back to today minus param years. A non-empty value without exactly three
        // parts leaves today. With param 18, "abc" starts today and "x-y-z" starts 18 years ago.
        if (!Ut.isStringEmpty(currdate)) {
            String[] dateArrays = currdate.split("-");
            if (dateArrays.length == 3) {
                try {
                    int year = Integer.parseInt(dateArrays[0]);
                    // Calendar months count from 0, so "08" becomes 7; the click handler adds 1
                    // back.
                    int month = Integer.parseInt(dateArrays[1]) - 1;
                    int day = Integer.parseInt(dateArrays[2]);
                    calendar.set(year, month, day);
                } catch (Exception e) {
                    calendar.add(Calendar.YEAR, -param);
                }
            }
        } else {
            calendar.add(Calendar.YEAR, -param);
        }

        final DatePickerDialog datePickerDialog = new DatePickerDialog(context, null, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        Calendar latestDate = Calendar.getInstance();
        // Example: with param 18, no day later than the same calendar day 18 years before today
        // can be picked.
        latestDate.add(Calendar.YEAR, -param);
        datePickerDialog.getDatePicker().setMaxDate(latestDate.getTimeInMillis());

        if (!Ut.isStringEmpty(title)) {
            datePickerDialog.setTitle(title);
        }

        datePickerDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                final DatePickerDialog pickerDialog = (DatePickerDialog) dialog;

                // datePicker.init replaces the picker's date-change listener with one that
                // restores the caller's title after every change.
                if (!Ut.isStringEmpty(title)) {
                    DatePicker datePicker = pickerDialog.getDatePicker();
                    datePicker.init(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), new DatePicker.OnDateChangedListener() {
                        @Override
                        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            pickerDialog.setTitle(title);//动态设置标题
                        }
                    });
                }

                // The positive button exists only once the dialog is showing, which is why its
                // listener is set here. Replacing it also skips the dialog's default click
                // handling, so the handler has to dismiss the dialog itself.
                Button button = pickerDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DatePicker dp = pickerDialog.getDatePicker();
                        // Clearing focus commits any value still being typed into the picker's
                        // fields before year, month and day are read.
                        dp.clearFocus();
                        final int year = dp.getYear();
                        final int month = dp.getMonth() + 1;
                        final int day = dp.getDayOfMonth();
                        // Locale.US keeps ASCII digits; year 1993, month 8, day 8 give
                        // "1993-08-08".
                        String date = String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
                        if (onDateSelected != null) {
                            onDateSelected.onDateSelected(year, month, day, date);
                        }
                        pickerDialog.dismiss();
                    }
                });
            }
        });
        datePickerDialog.show();
    }

}
