/*
 * Numeric error codes 40000 to 40003 for load, ad, video and render failures.
 */
package com.vallaria.ad.gromore.adapter.tencent;

public class Const {

    public static int LOAD_ERROR = 40000;
    public static int AD_ERROR = 40001;
    public static int VIDEO_ERROR = 40002;
    public static int RENDER_FAIL = 40003;

}
