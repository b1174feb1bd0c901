package com.huawei.hms.ads.reward;

/** Stand-in for the HMS Ads load listener (not the real SDK). */
public abstract class RewardAdLoadListener {
    public void onRewardedLoaded() {
    }

    public void onRewardAdFailedToLoad(int errorCode) {
    }
}
