package com.pelvolin.util;

public class LeftMenu {
}
