package com.pelvolin.ui.fixaccount.view;

public class DialogHelper {
}
