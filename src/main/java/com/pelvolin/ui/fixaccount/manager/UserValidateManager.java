package com.pelvolin.ui.fixaccount.manager;

public class UserValidateManager {
}
