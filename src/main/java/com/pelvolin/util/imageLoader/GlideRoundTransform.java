package com.pelvolin.util.imageLoader;

public class GlideRoundTransform {
}
