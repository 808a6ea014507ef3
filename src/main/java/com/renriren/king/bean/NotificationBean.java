/*
 * Deserialized notification setting made of ids, a notice type, the URL to open on click, and
 * flags for notice board, message center, floating window and splash display. It also carries an
 * ordered list of integer path steps with a delay value. The code here only stores these values
 * and returns them, and getPrivateUserPath hands out the list object itself.
 */
package com.renriren.king.bean;

import java.util.ArrayList;

/**
 * 通知配置：点击地址与展示位置（通知栏、消息中心、悬浮窗）。
 */
public class NotificationBean {
    private int id;
    private int notificationId;
    private int noticeType;
    private String clickUrl;
    private boolean noticeBoardDisplay;
    private boolean messageCenterDisplay;
    private boolean openSuspension;
    private int from;
    private boolean openSplash;
    private ArrayList<Integer> privateUserPath;
    private long privateUserPathDelayTime;

    public int getId() {
        return id;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public boolean isNoticeBoardDisplay() {
        return noticeBoardDisplay;
    }

    public boolean isMessageCenterDisplay() {
        return messageCenterDisplay;
    }

    public boolean isOpenSuspension() {
        return openSuspension;
    }

    public int getFrom() {
        return from;
    }

    public boolean isOpenSplash() {
        return openSplash;
    }

    public ArrayList<Integer> getPrivateUserPath() {
        return privateUserPath;
    }

    public long getPrivateUserPathDelayTime() {
        return privateUserPathDelayTime;
    }
}
