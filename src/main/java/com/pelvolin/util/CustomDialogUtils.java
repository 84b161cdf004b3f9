package com.pelvolin.util;

public class CustomDialogUtils {
    private static CustomDialogUtils instance;

    public static CustomDialogUtils getInstance() {
        if (instance == null) {
            instance = new CustomDialogUtils();
        }
        return instance;
    }
}
