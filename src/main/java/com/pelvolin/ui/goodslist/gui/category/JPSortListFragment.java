package com.pelvolin.ui.goodslist.gui.category;

public class JPSortListFragment {
}
