package com.pelvolin.util;

public class ControllerUtil {
}
