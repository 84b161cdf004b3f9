package com.pelvolin.ui.register.gui;

public class JPUserRegisterValidateActivity {
}
