package com.pelvolin.ui.favor.gui;

public abstract class FavorCallback {
}
