package com.pelvolin.view;

public class ParentLayout {
}
