package com.pelvolin.ui.start.bean;

public class AppMenu {
}
