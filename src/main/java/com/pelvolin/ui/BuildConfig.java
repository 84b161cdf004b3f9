package com.pelvolin.ui;

public final class BuildConfig {
    public final static boolean DEBUG = false;
    // 集产类别 true 集客源 false 卷皮
    public final static boolean JKY_OR_JP = false;

    public final static String APPLICATION_ID = "com.pelvolin.ui";
    public final static String BUILD_TYPE = "release";
    public final static String FLAVOR = "juanpiFlavor000001";
    public final static int VERSION_CODE = 60;
    public final static String VERSION_NAME = "3.4.7";
    //apk渠道类别
    public final static String FLAVOR_otherType = "flavor000001";
    //版本类别
    public final static String FLAVOR_releaseType = "pelvolin";
}
