package com.pelvolin.view;

public class ControlScrollViewPager {
}
