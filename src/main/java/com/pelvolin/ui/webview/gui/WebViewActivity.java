package com.pelvolin.ui.webview.gui;

public class WebViewActivity {
}
