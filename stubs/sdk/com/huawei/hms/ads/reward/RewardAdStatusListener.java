package com.huawei.hms.ads.reward;

/** Stand-in for the HMS Ads play listener (not the real SDK). */
public abstract class RewardAdStatusListener {
    public void onRewardAdOpened() {
    }

    public void onRewarded(Reward reward) {
    }

    public void onRewardAdFailedToShow(int errorCode) {
    }

    public void onRewardAdClosed() {
    }
}
