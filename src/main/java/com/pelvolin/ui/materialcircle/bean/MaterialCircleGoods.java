package com.pelvolin.ui.materialcircle.bean;

public class MaterialCircleGoods {
}
