package com.pelvolin.ui.manager;

public abstract class SignCallBack {
}
