package com.pelvolin.view.listview;

public class SwitchLoadListView {
}
