package com.pelvolin.view;

public class OverScrollView {
}
