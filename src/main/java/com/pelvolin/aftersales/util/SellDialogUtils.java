package com.pelvolin.aftersales.util;

/**
 * Declares no fields or methods, so it provides no behaviour.
 */
public class SellDialogUtils {
}
