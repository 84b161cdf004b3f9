package com.pelvolin.ui.webview.gui;

public class SimpleWebViewActivity {
}
