package com.pelvolin.im.ui;

/**
 * Start-up of the chat module, called by the chat screen before it is created. Inside the host
 * app the chat shares the host's application (AppEngine), its prefs and its event bus, so there
 * is nothing more to set up here.
 */
public class IMAPP {

    public static void init() {
    }
}
