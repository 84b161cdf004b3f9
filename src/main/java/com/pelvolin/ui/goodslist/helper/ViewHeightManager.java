package com.pelvolin.ui.goodslist.helper;

public class ViewHeightManager {
}
