package com.pelvolin.ui.fixaccount.gui.adapter;

public class BuyHistoryAdapter {
}
