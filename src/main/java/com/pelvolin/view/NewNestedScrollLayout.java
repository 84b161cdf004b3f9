package com.pelvolin.view;

public class NewNestedScrollLayout {
}
