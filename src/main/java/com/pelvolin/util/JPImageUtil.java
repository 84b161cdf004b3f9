package com.pelvolin.util;

public class JPImageUtil {
}
