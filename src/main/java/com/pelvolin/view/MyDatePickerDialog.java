package com.pelvolin.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

/**
 * Date picker dialog whose title follows the chosen date as "y年m月d日".
 */
public class MyDatePickerDialog extends DatePickerDialog {

    public MyDatePickerDialog(Context context, int theme, OnDateSetListener listener, int year, int month, int day) {
        super(context, theme, listener, year, month, day);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        super.onDateChanged(view, year, month, day);
        setTitle(year + "年" + (month + 1) + "月" + day + "日");
    }
}
