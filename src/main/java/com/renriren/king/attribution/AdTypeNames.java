/*
 * Maps a numeric ad type to its report name.
 */
package com.renriren.king.attribution;

/**
 * 广告类型名（上报用），类型值同 SdkInfo：1 开屏，2 信息流，3 横幅，4/5 插屏，6 激励视频。
 */
public class AdTypeNames {
    public static String getAdTypeName(int adType) {
        switch (adType) {
            case 1:
                return "splash";
            case 2:
                return "native";
            case 3:
                return "banner";
            case 4:
            // Types 4 and 5 share the interstitial name.
            case 5:
                return "interstitial";
            case 6:
                return "reward_video";
            default:
                // Unknown types fall back to the number as text; for example, 9 gives "9".
                return String.valueOf(adType);
        }
    }
}
