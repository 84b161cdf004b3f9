package com.pelvolin.ui.magazine.view;

public interface MagazineView {
}
