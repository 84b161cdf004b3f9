package com.pelvolin.ui.moneybag.gui;

public class MoneyBagBalanceDetailActivity {
}
