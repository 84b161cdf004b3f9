package com.pelvolin.ui.magazine.gui;

public interface OnPageChangeListener {
}
