package com.pelvolin.view;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * The birthday picker: a date dialog in the given theme whose title is set by the caller and is
 * kept while the date changes.
 */
public class MyDatePickerDialog extends DatePickerDialog {
    private CharSequence fixedTitle;

    public MyDatePickerDialog(Context context, int theme, OnDateSetListener listener, int year, int month, int day) {
        super(context, theme, listener, year, month, day);
    }

    @Override
    public void setTitle(CharSequence title) {
        fixedTitle = title;
        super.setTitle(title);
    }

    @Override
    public void onDateChanged(android.widget.DatePicker view, int year, int month, int day) {
        super.onDateChanged(view, year, month, day);
        if (fixedTitle != null) {
            super.setTitle(fixedTitle);
        }
    }
}
