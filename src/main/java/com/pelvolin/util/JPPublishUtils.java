package com.pelvolin.util;

public class JPPublishUtils {
}
