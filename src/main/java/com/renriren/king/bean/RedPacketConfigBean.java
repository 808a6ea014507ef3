/*
 * Server-sent configuration for one red packet popup: timing, title and subtitle text with keyword
 * colors, amount options, and button and gesture guide settings. Every field except
 * finalRewardValue is filled by deserialization and only read afterward. finalRewardValue is set
 * through setFinalRewardValue and read by the GameParams constructor.
 */
package com.renriren.king.bean;

import java.util.List;

/**
 * 红包弹窗配置。时长单位：hangingDelayTime、delayDisplayTime 为秒，displayInterval、unlockStandbyTime 为分钟。
 */
public class RedPacketConfigBean {
    private int id;
    private int packetType;
    private int packetStyle;
    /**
     * A value of 5 here means 5 seconds, while the same 5 in displayInterval means 5 minutes.
     * Convert each field by its own unit before comparing or scheduling.
     */
    private int hangingDelayTime;
    private int delayDisplayTime;
    private int displayInterval;
    private int unlockStandbyTime;
    private boolean appHangingBackground;
    private String title;
    private String subtitle;
    private String titleKeywordColor;
    private String subtitleKeywordColor;
    /**
     * Fixed amount strings; this class neither chooses among them nor checks them against the
     * random range below.
     */
    private List<String> packetSpecialAmount;
    /**
     * Bounds for a random amount, stored as given with no check on their order.
     */
    private int packetRandomMinValue;
    private int packetRandomMaxValue;
    private boolean videoDouble;
    private String executeButton;
    private int receiveWay;
    private boolean buttonGestureGuide;
    private int gestureDisplayTimes;
    /**
     * Nested holder for the button image URL; it is null when the config has no button picture.
     */
    private PicInfo buttonPicInfo;
    /** 标题、副标题中要高亮的关键词 */
    private String titleFinalKeyword;
    private String subtitleFinalKeyword;
    /** 本次弹窗的红包金额（展示前生成） */
    private String finalRewardValue;

    public int getId() {
        return id;
    }

    public int getPacketType() {
        return packetType;
    }

    public int getPacketStyle() {
        return packetStyle;
    }

    public int getHangingDelayTime() {
        return hangingDelayTime;
    }

    public int getDelayDisplayTime() {
        return delayDisplayTime;
    }

    public int getDisplayInterval() {
        return displayInterval;
    }

    public int getUnlockStandbyTime() {
        return unlockStandbyTime;
    }

    public boolean isAppHangingBackground() {
        return appHangingBackground;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitleKeywordColor() {
        return titleKeywordColor;
    }

    public String getSubtitleKeywordColor() {
        return subtitleKeywordColor;
    }

    public List<String> getPacketSpecialAmount() {
        return packetSpecialAmount;
    }

    public int getPacketRandomMinValue() {
        return packetRandomMinValue;
    }

    public int getPacketRandomMaxValue() {
        return packetRandomMaxValue;
    }

    public boolean isVideoDouble() {
        return videoDouble;
    }

    public String getExecuteButton() {
        return executeButton;
    }

    public int getReceiveWay() {
        return receiveWay;
    }

    public boolean isButtonGestureGuide() {
        return buttonGestureGuide;
    }

    public int getGestureDisplayTimes() {
        return gestureDisplayTimes;
    }

    public PicInfo getButtonPicInfo() {
        return buttonPicInfo;
    }

    public String getFinalRewardValue() {
        return finalRewardValue;
    }

    /**
     * The only setter. GameParams copies whatever value is here when it is built, so set this
     * first, or rewardValue will be null.
     */
    public void setFinalRewardValue(String finalRewardValue) {
        this.finalRewardValue = finalRewardValue;
    }

    public String getTitleFinalKeyword() {
        return titleFinalKeyword;
    }

    public String getSubtitleFinalKeyword() {
        return subtitleFinalKeyword;
    }

    public static class PicInfo {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
