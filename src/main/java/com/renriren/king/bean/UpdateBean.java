/*
 * Version-check response from the router. resp_data holds the server's version code, name, update
 * log, download URL and force flag. UpdateChecker compares versionCode with the installed app's
 * code to decide whether an update exists.
 */
package com.renriren.king.bean;

import com.renriren.king.attribution.BaseBean;

/**
 * 版本检测响应。
 */
public class UpdateBean extends BaseBean {
    private RespDataBean resp_data;

    public RespDataBean getResp_data() {
        return resp_data;
    }

    public static class RespDataBean {
        private long versionCode;
        private String versionName;
        private String updateLog;
        private String downloadUrl;
        private int isForce;

        public long getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getUpdateLog() {
            return updateLog;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public int getIsForce() {
            return isForce;
        }
    }
}
