package com.huawei.hms.ads.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.ads.AdParam;

/**
 * Stand-in for the HMS Ads reward ad (not the real SDK; no ad service is reached): an ad with an
 * id loads at once and plays through to its reward.
 */
public class RewardAd {
    public static final int ERROR_INVALID_REQUEST = 1;
    public static final int ERROR_NOT_LOADED = 2;
    private final String adId;
    private RewardVerifyConfig rewardVerifyConfig;
    private boolean loaded;

    public RewardAd(Context context, String adId) {
        this.adId = adId;
    }

    public void setRewardVerifyConfig(RewardVerifyConfig rewardVerifyConfig) {
        this.rewardVerifyConfig = rewardVerifyConfig;
    }

    public void loadAd(AdParam adParam, RewardAdLoadListener listener) {
        loaded = !TextUtils.isEmpty(adId);
        if (loaded) {
            listener.onRewardedLoaded();
        } else {
            listener.onRewardAdFailedToLoad(ERROR_INVALID_REQUEST);
        }
    }

    public void show(Activity activity, RewardAdStatusListener listener) {
        if (!loaded) {
            listener.onRewardAdFailedToShow(ERROR_NOT_LOADED);
            return;
        }
        listener.onRewardAdOpened();
        listener.onRewarded(new Reward());
        listener.onRewardAdClosed();
    }
}
