package com.pelvolin.ui.address.manager;

public class ImageUtils {
}
