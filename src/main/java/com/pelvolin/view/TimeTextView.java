package com.pelvolin.view;

public class TimeTextView {
}
