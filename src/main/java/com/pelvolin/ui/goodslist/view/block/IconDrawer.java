package com.pelvolin.ui.goodslist.view.block;

public class IconDrawer {
}
