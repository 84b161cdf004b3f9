package com.pelvolin.ui.goodslist.gui.adapter;

public class BaseIndicatorAdapter {
}
