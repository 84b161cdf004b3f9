package com.pelvolin.ui.address.manager;

public class AddressListManager {
}
