/*
 * Holds the server's list of red packet popup configs; it is null when the field is absent.
 */
package com.renriren.king.bean;

import java.util.List;

/**
 * 服务端下发的应用配置。
 */
public class ConfigBean {
    private List<RedPacketConfigBean> redPacketConfigs;

    public List<RedPacketConfigBean> getRedPacketConfigs() {
        return redPacketConfigs;
    }
}
