/*
 * Holds ARGB color ints for code that sets colors directly, each written 0xAARRGGBB with the alpha
 * in the top byte; 0xFF there means opaque.
 */
package com.pelvolin.util;

import cn.jiajixin.nuwa.Hack;

public class JPColor {
    /**
     * No alpha byte is written, so alpha is 0 and this color is fully transparent whatever its RGB
     * part.
     */
    public final static int TRANSPLUATE = 0xFFFFFF;
    public final static int COLOR_EB = 0xFFEBEBEB;
    public final static int COLOR_DB = 0xFFDBDBDB;
    public final static int COLOR_F7 = 0xFFF7F7F7;

    public final static int COLOR_464E = 0xFFFF464E;
    public final static int COLOR_3B = 0xFF3B3B3B;

    public final static int COLOR_BB = 0xFFBBBBBB;
    public final static int COLOR_99 = 0xFF999999;
    public final static int COLOR_66 = 0xFF666666;
    public final static int COLOR_33 = 0xFF333333;

    public final static int COLOR_BLACK_F7 = 0xFFF7F7F7;
    public final static int COLOR_B1B4 = 0xFFFFB1B4;
    public final static int COLOR_BLACK_30363C = 0xFF30363C;

    /**
     * Alpha 0x99 is 153 of 255, 60% opaque black; 0x73 and 0x7f below give about 45% and 50%.
     */
    public static final int COLOR_BLACK_60 = 0x99000000;
    public final static int COLOR_DEEP_ORANGE = 0xFFE66B01;
    public final static int COLOR_BEST = 0xFFE66B00;
    public final static int COLOR_RED_66 = 0xFFFF6666;

    public final static int COLOR_BLACK_45 = 0x73000000;
    public final static int COLOR_BLACK_50 = 0x7f000000;
    public final static int COLOR_FFDD00 = 0xFFFFDD00;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
