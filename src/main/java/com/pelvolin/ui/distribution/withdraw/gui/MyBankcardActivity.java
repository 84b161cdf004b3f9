package com.pelvolin.ui.distribution.withdraw.gui;

public class MyBankcardActivity {
}
