package com.pelvolin.ui;

public class Controller {
}
