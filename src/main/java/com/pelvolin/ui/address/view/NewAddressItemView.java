package com.pelvolin.ui.address.view;

public class NewAddressItemView {
}
