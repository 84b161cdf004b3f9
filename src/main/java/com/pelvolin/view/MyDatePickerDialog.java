package com.pelvolin.view;

public class MyDatePickerDialog {
}
