/*
 * Holds one flag reported by the game, whether a packet was received, and prints it for logging.
 */
package com.renriren.king.bean;

/**
 * 游戏上报的当前游戏信息。
 */
public class GameInfoBean {
    private boolean receivedPacket;

    public boolean isReceivedPacket() {
        return receivedPacket;
    }

    @Override
    public String toString() {
        return "GameInfoBean{receivedPacket=" + receivedPacket + "}";
    }
}
