/*
 * Serializable result of the ad report, holding a system time, a single ecpm value and a map of
 * ecpm values keyed by string, filled by Gson when AdReportResp decodes its payload.
 */
package com.renriren.king.attribution;

import java.io.Serializable;
import java.util.HashMap;

public class AdReportBean implements Serializable {

    //系统时间
    private long systemTime;

    private double ecpm;

    /**
     * Stays null when the parsed JSON has no such field.
     */
    private HashMap<String, Double> ecpmMap;

    public long getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(long systemTime) {
        this.systemTime = systemTime;
    }

    public double getEcpm() {
        return ecpm;
    }

    public void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }

    public HashMap<String, Double> getEcpmMap() {
        return ecpmMap;
    }

    public void setEcpmMap(HashMap<String, Double> ecpmMap) {
        this.ecpmMap = ecpmMap;
    }
}
