package com.pelvolin.ui.goodslist.gui.floor;

public class JPFloorListPresenter {
}
