package com.pelvolin.ui.login.manager;

public class JPWxLoginUtils {
}
