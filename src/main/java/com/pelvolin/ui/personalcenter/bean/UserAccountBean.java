package com.pelvolin.ui.personalcenter.bean;

/**
 * One row of the personal data list.
 */
public class UserAccountBean {
}
