package com.pelvolin.util;

public class ExposedData {
}
