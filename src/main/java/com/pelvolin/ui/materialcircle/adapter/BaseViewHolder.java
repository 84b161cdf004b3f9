package com.pelvolin.ui.materialcircle.adapter;

public class BaseViewHolder {
}
