package com.pelvolin.ui.goodslist.util;

public class DisplayUtil {
}
