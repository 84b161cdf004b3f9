package com.pelvolin.ui.address.view;

public class CameraPreview {
}
