package com.pelvolin.util.imageLoader;

public class GlideBitmapAdapter {
}
