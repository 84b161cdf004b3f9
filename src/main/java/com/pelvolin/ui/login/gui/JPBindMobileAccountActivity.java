package com.pelvolin.ui.login.gui;

public class JPBindMobileAccountActivity {
}
