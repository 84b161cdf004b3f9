package com.pelvolin.view.customMagicView;

public class MagicView {
}
