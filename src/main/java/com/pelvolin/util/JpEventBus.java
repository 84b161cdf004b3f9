package com.pelvolin.util;

public class JpEventBus {
}
