package com.pelvolin.ui;

/* Automatically generated file. DO NOT MODIFY */
public final class Manifest {
  /**
   * Permission names built from the application id com.pelvolin.ui plus a suffix.
   */
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.pelvolin.ui.permission.MIPUSH_RECEIVE";
    public static final String ui = "getui.permission.GetuiService.com.pelvolin.ui";
  }
}
