package com.pelvolin.util;

public class JPUtils {
    private static JPUtils instance;

    public static JPUtils getInstance() {
        if (instance == null) {
            instance = new JPUtils();
        }
        return instance;
    }
}
