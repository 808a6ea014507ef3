/*
 * Serializable pair of long ids, the user id and the id shown to the user, both changeable through
 * setters.
 */
package com.renriren.king.bean;

import java.io.Serializable;

public class UserIdBean implements Serializable {
    private long userId;
    private long displayUserId;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getDisplayUserId() {
        return displayUserId;
    }

    public void setDisplayUserId(long displayUserId) {
        this.displayUserId = displayUserId;
    }
}
