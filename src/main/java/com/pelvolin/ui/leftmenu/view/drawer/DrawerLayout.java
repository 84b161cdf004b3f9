package com.pelvolin.ui.leftmenu.view.drawer;

public class DrawerLayout {
}
