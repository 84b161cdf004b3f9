package com.pelvolin.ui.goodslist.gui;

public class ImagePagerAdapter {
}
