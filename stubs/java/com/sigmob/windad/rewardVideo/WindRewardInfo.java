package com.sigmob.windad.rewardVideo;

/** Stand-in for the Sigmob SDK's reward result. */
public class WindRewardInfo {
    private final boolean complete;

    public WindRewardInfo(boolean complete) {
        this.complete = complete;
    }

    public boolean isComplete() {
        return complete;
    }
}
