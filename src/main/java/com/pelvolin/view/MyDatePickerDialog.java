package com.pelvolin.view;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * The birthday picker: a date dialog in the given theme.
 */
public class MyDatePickerDialog extends DatePickerDialog {

    public MyDatePickerDialog(Context context, int theme, OnDateSetListener listener, int year, int month, int day) {
        super(context, theme, listener, year, month, day);
    }
}
