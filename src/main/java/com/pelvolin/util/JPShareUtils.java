package com.pelvolin.util;

public class JPShareUtils {
}
