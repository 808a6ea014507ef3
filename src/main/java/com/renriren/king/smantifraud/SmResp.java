/*
 * Risk service response made of resp_status plus one of two payloads: event_data maps to
 * SmResultBean and call_data maps to CallResultBean. A payload the server leaves out stays null,
 * so callers must null-check the one that matches the endpoint they called.
 */
package com.renriren.king.smantifraud;

import com.google.gson.annotations.SerializedName;

/**
 * 风控服务响应：事件接口返回 event_data，call 接口返回 call_data
 */
public class SmResp {
    private String resp_status;
    @SerializedName("event_data")
    private SmResultBean smResultBean;
    @SerializedName("call_data")
    private CallResultBean callResultBean;

    public String getResp_status() {
        return resp_status;
    }

    public SmResultBean getSmResultBean() {
        return smResultBean;
    }

    public CallResultBean getCallResultBean() {
        return callResultBean;
    }

    /**
     * Event result: event id, risk level text, device id, a cache flag and the server's system
     * time.
     */
    public static class SmResultBean {
        private String eventId;
        private String riskLevel;
        private String deviceId;
        private boolean cacheData;
        private long systemTime;

        public String getEventId() {
            return eventId;
        }

        public String getRiskLevel() {
            return riskLevel;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public boolean isCacheData() {
            return cacheData;
        }

        public long getSystemTime() {
            return systemTime;
        }
    }

    /**
     * Call result: an integer risk level and the system time.
     */
    public static class CallResultBean {
        private int level;
        private long systemTime;

        public int getLevel() {
            return level;
        }

        public long getSystemTime() {
            return systemTime;
        }
    }
}
