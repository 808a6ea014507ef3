/*
 * Attribution reply: whether the report matched, and the server's time; these read as false and 0
 * when absent from the reply.
 */
package com.renriren.king.attribution;

import java.io.Serializable;

/**
 * 归因上报结果。
 */
public class AdAttributionResultBean implements Serializable {
    private boolean matchReport;
    private long systemTime;

    public boolean isMatchReport() {
        return matchReport;
    }

    public long getSystemTime() {
        return systemTime;
    }
}
