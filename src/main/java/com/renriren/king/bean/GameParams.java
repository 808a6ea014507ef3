/*
 * Copies the id, type, final reward value, video-double flag and receive way from one red packet
 * config into a small object for the game.
 */
package com.renriren.king.bean;

/**
 * 红包弹窗交给游戏的红包数据（转成 JSON）。
 */
public class GameParams {
    private int packetId;
    private int packetType;
    private String rewardValue;
    private boolean videoDouble;
    private int receiveWay;

    public GameParams(RedPacketConfigBean config) {
        packetId = config.getId();
        packetType = config.getPacketType();
        rewardValue = config.getFinalRewardValue();
        videoDouble = config.isVideoDouble();
        receiveWay = config.getReceiveWay();
    }
}
