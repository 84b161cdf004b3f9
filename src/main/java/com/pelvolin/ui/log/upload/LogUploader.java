package com.pelvolin.ui.log.upload;

public class LogUploader {
}
