package com.pelvolin.ui.magazine.viewpager;

public interface OnPageChangeListener {
}
