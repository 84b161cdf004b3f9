package com.pelvolin.ui.login.view;

public class IdentityView {
}
