/*
 * Distinct integer codes from 1 to 8 for scanner steps such as focus, preview restart, decode
 * success or failure, and quit.
 */
package com.iflytek.utils.zxing;

public class Const {
    /***扫描*/
    public static final int AUTO_FOUCUS  = 1;
    public static final int RESTART_PREVIEW     = 2;
    public static final int DECODE_SUCCEEDED    = 3;
    public static final int DECODE_FAILED   = 4;
    public static final int DECODE  = 5;
    public static final int RETURN_SCAN_RESULT  = 6;
    public static final int LAUNCH_PRODUCT_QUERY    = 7;
    public static final int QUIT    = 8;


}
