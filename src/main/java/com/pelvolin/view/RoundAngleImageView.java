package com.pelvolin.view;

public class RoundAngleImageView {
}
