package com.base.ib.config;

/**
 * Whether push messages are turned on for this run; the setting screen switches it.
 */
public class PushConfig {
    public static boolean pushOpen = true;
}
