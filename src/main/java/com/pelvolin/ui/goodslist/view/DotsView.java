package com.pelvolin.ui.goodslist.view;

public class DotsView {
}
