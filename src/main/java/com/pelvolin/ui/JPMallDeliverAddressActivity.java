package com.pelvolin.ui;

public class JPMallDeliverAddressActivity {
}
