package com.pelvolin.ui.goodslist.view.recyclerview;

public class BlockSpanRecyclerAdapter {
}
