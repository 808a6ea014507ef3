/*
 * Parsed body of an ad report reply: the server's time and the punishment records to apply; there
 * are no setters, so the fields are filled only by deserialization.
 */
package com.renriren.king.antifraud;

import java.util.List;

/**
 * 游戏服务器对广告/红包上报的结果：服务器时间与要执行的惩罚记录。
 */
public class AdReportBean {
    private long systemTime;
    private List<RiskPunishRecordBean> riskPunishRecords;

    public long getSystemTime() {
        return systemTime;
    }

    public List<RiskPunishRecordBean> getRiskPunishRecords() {
        return riskPunishRecords;
    }

    @Override
    public String toString() {
        return "AdReportBean{systemTime=" + systemTime + ", riskPunishRecords=" + riskPunishRecords + "}";
    }
}
