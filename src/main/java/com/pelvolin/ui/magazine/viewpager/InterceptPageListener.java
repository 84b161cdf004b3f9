package com.pelvolin.ui.magazine.viewpager;

public class InterceptPageListener {
}
