package com.pelvolin.bean;

/**
 * A tab of the gift list: the menu bean's title and type.
 */
public class MenuLeftBean extends MenuBean {
}
