package com.pelvolin.view;

public class GifView {
}
