package com.pelvolin.ui.address.manager;

public interface ICallback {
}
