package com.pelvolin.ui.magazine.bean;

public class MagazineBean {
    public static class MagazineItem {
    }
}
