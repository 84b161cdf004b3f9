package com.pelvolin.ui.goodslist.utils;

public class DisplayUtils {
}
