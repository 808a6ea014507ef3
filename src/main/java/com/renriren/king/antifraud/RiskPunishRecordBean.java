/*
 * One punishment record from the server, filled by deserialization and read through getters;
 * toString prints only id, type and cutOffTime.
 */
package com.renriren.king.antifraud;

/**
 * 惩罚记录：type 为执行策略（1 警告、2 退出、4 反欺诈、7 停止广告），cutOffTime 为惩罚截止时间。
 */
public class RiskPunishRecordBean {
    private long id;
    private int type;
    /**
     * An ordering value; this class does not sort by it.
     */
    private int sort;
    private long punishTime;
    private long cutOffTime;
    /**
     * Message text, null when absent.
     */
    private String prompt;

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getSort() {
        return sort;
    }

    public long getPunishTime() {
        return punishTime;
    }

    public long getCutOffTime() {
        return cutOffTime;
    }

    public String getPrompt() {
        return prompt;
    }

    @Override
    public String toString() {
        return "RiskPunishRecordBean{id=" + id + ", type=" + type + ", cutOffTime=" + cutOffTime + "}";
    }
}
