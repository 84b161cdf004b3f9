package com.pelvolin.ui.goodslist.view.newblock;

public class BlockViewHolder {
}
