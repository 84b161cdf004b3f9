package com.pelvolin.ui.favor.view;

public class FavorGoodsViewHolder {
}
