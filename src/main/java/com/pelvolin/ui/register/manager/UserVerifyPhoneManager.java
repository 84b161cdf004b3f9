package com.pelvolin.ui.register.manager;

public class UserVerifyPhoneManager {
}
