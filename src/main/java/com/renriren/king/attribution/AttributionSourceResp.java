/*
 * Response bean for the user-source query. getAttributionSourceBean returns resp_data, or decodes
 * encrypt_compress_resp_data once when resp_data is absent: decompress it, swap '+' and '/' for
 * '-' and '_', pass it to NativeLib.d with mode 3, then parse it with Gson into the inner
 * AttributionSourceBean. After that attempt the string is cleared, so a failure is logged and not
 * retried. The inner bean carries a system time, a source value and an area type.
 */
package com.renriren.king.attribution;

import android.text.TextUtils;

import com.android.nativelib.NativeLib;
import com.blankj.utilcode.util.GsonUtils;
import com.renriren.king.InitApp;
import com.renriren.king.log.Logger;
import com.renriren.king.utils.DecompressUtils;

import java.io.Serializable;

/**
 * 用户获取用户来源的响应结果
 */
public class AttributionSourceResp extends BaseBean implements Serializable {

    private AttributionSourceBean resp_data;

    private String encrypt_compress_resp_data = null;

    public AttributionSourceBean getAttributionSourceBean() {
        // Only runs when no plain resp_data was parsed and a non-empty string is present. A null
        // from decompression only logs and leaves resp_data null.
        if (resp_data == null && !TextUtils.isEmpty(encrypt_compress_resp_data)) {
            try {
                String uncompressData = DecompressUtils.decompress(encrypt_compress_resp_data);
                if (uncompressData != null) {
                    uncompressData = uncompressData.replaceAll("\\+", "-").replaceAll("/", "_");
                    uncompressData =  NativeLib.d(InitApp.getAppContext(), uncompressData, 3);
                    Logger.debug("AttributionSourceResp", "uncompressData = " + uncompressData);
                    resp_data =  GsonUtils.fromJson(uncompressData, AttributionSourceBean.class);
                } else {
                    Logger.debug("AttributionSourceResp", "uncompressData is null ");
                }
            } catch (Exception e) {
                Logger.error("AttributionSourceResp", "uncompressData Exception " + e);
            }
            // Cleared after the first attempt, whether it succeeded or not, so the getter decodes
            // at most once per object.
            encrypt_compress_resp_data = null;
        }
        return resp_data;
    }

    public void setAttributionSourceBean(AttributionSourceBean attributionSourceBean) {
        this.resp_data = attributionSourceBean;
    }

    public String getEncrypt_compress_resp_data() {
        return encrypt_compress_resp_data;
    }

    public void setEncrypt_compress_resp_data(String encrypt_compress_resp_data) {
        this.encrypt_compress_resp_data = encrypt_compress_resp_data;
    }

    /**
     * After a decode the string part prints as null, because the getter clears that field.
     */
    @Override
    public String toString() {
        return "AttributionSourceResp{" +
                "resp_data=" + resp_data +
                ", encrypt_compress_resp_data='" + encrypt_compress_resp_data + '\'' +
                '}';
    }

    /**
     * A non-static inner class, so each instance it creates itself holds a reference to an
     * enclosing AttributionSourceResp.
     */
    public class AttributionSourceBean implements Serializable {

        //系统时间
        private long systemTime;

        //用户来源
        private int source = -1;

        /**
         * When the object is built by its constructor, areaType starts at 0 and source at -1.
         * Fields present in the parsed JSON replace these values.
         */
        private int areaType = 0;

        public int getSource() {
            return source;
        }

        public void setSource(int source) {
            this.source = source;
        }

        public long getSystemTime() {
            return systemTime;
        }

        public void setSystemTime(long systemTime) {
            this.systemTime = systemTime;
        }

        public int getAreaType() {
            return areaType;
        }

        public void setAreaType(int areaType) {
            this.areaType = areaType;
        }

        @Override
        public String toString() {
            return "AttributionSourceBean{" +
                    "systemTime=" + systemTime +
                    ", source=" + source +
                    ", areaType=" + areaType +
                    '}';
        }
    }
}
