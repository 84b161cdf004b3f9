package com.pelvolin.bean;

public class JPCategoryBean {
}
