package com.pelvolin.ui.common.util;

public class JPParams {
}
