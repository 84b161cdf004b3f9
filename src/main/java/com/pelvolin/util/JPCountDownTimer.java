package com.pelvolin.util;

public class JPCountDownTimer {
}
