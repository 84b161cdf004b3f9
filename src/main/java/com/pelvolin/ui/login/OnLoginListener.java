package com.pelvolin.ui.login;

public interface OnLoginListener {
}
