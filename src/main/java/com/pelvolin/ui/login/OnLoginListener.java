package com.pelvolin.ui.login;

/**
 * A login page that shows a popup over its fields (the saved accounts) and closes it when the
 * keyboard comes up.
 */
public interface OnLoginListener {
    void disPopWindow();
}
