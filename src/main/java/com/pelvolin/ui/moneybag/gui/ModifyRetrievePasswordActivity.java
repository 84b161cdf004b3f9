package com.pelvolin.ui.moneybag.gui;

public class ModifyRetrievePasswordActivity {
}
