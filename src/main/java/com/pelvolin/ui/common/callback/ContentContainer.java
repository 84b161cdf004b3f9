package com.pelvolin.ui.common.callback;

public interface ContentContainer {
}
