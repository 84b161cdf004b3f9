package com.pelvolin.ui.favor.gui;

public class FavorBrandFavorClickStub {
}
