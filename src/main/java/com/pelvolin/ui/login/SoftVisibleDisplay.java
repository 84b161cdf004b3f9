package com.pelvolin.ui.login;

public class SoftVisibleDisplay {
}
