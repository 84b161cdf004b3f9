package com.pelvolin.util;

/**
 * Messages that the account screens' handlers get from the dialogs of JPDialogUtils.
 */
public class XmlConst {

    /**
     * Back to the phone number: the message the "change the number" button of
     * JPDialogUtils.showThirdPhoneUsed sends.
     */
    public static final int THIRD_TO_PHONE_VAL = 3;

    /**
     * The account user's check is not done yet: back to the account's own check.
     */
    public static final int THIRD_UNSOLVE_PRO_VAL = 4;
}
