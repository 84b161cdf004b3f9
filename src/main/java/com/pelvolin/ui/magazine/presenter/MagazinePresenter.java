package com.pelvolin.ui.magazine.presenter;

public class MagazinePresenter {
}
