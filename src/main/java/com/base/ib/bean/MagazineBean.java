package com.base.ib.bean;

public class MagazineBean {
}
