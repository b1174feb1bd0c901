/*
 * Loads one reward video ad and shows it as soon as it has loaded, then reports the outcome
 * through a single IRewardVideoAdCallback. The user id and extra data are put into the ad's
 * reward-verification config before loading. The load listener and the show listener share one
 * map. The start timestamp is added when the ad loads and the completion timestamp when the reward
 * is granted, and that same map goes to every callback. A load failure therefore passes it empty.
 */
package com.yd.lib.csmaster.sdk;

import android.app.Activity;
import android.util.Log;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.reward.Reward;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdLoadListener;
import com.huawei.hms.ads.reward.RewardAdStatusListener;
import com.huawei.hms.ads.reward.RewardVerifyConfig;
import com.yd.master.utils.CSMasterUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 华为激励视频广告
 */
public class HWRewardVideoAdUtils {
    /** 广告观看完成，发放奖励 */
    public static final int TYPE_REWARDED = 100;
    /** 广告加载失败 */
    public static final int TYPE_LOAD_FAILED = 101;
    /** 广告展示失败 */
    public static final int TYPE_SHOW_FAILED = 102;
    /** 广告未看完即关闭 */
    public static final int TYPE_CLOSED = 103;

    /**
     * isFinish is true only together with TYPE_REWARDED; every other type arrives with false.
     */
    public interface IRewardVideoAdCallback {
        void appRewardVideoAd(boolean isFinish, int callBackType, Map<String, Object> map);
    }

    /**
     * 加载并播放激励视频，userId与extraData用于服务端奖励校验
     */
    public static void initRewardAd(final Activity activity, String adId, String userId, String extraData,
                                    final IRewardVideoAdCallback callback) {
        // Captured by both listeners; each timestamp is a string of whole seconds.
        final Map<String, Object> map = new HashMap<String, Object>();
        final RewardAd rewardAd = new RewardAd(activity, adId);
        rewardAd.setRewardVerifyConfig(new RewardVerifyConfig.Builder().setUserId(userId).setData(extraData).build());
        rewardAd.loadAd(new AdParam.Builder().build(), new RewardAdLoadListener() {
            @Override
            public void onRewardedLoaded() {
                Log.e("hw_ad", "激励视频加载成功");
                map.put("ad_Start", CSMasterUtil.getCurrentTimeStamp());
                rewardAd.show(activity, new RewardAdStatusListener() {
                    // onRewarded sets this so that the close event that follows does not also
                    // report TYPE_CLOSED. Closing after a reward therefore makes no second
                    // callback.
                    private boolean rewarded = false;

                    @Override
                    public void onRewarded(Reward reward) {
                        rewarded = true;
                        map.put("ad_Complete", CSMasterUtil.getCurrentTimeStamp());
                        callback.appRewardVideoAd(true, TYPE_REWARDED, map);
                    }

                    @Override
                    public void onRewardAdFailedToShow(int errorCode) {
                        Log.e("hw_ad", "激励视频展示失败：" + errorCode);
                        callback.appRewardVideoAd(false, TYPE_SHOW_FAILED, map);
                    }

                    @Override
                    public void onRewardAdClosed() {
                        if (!rewarded) {
                            callback.appRewardVideoAd(false, TYPE_CLOSED, map);
                        }
                    }
                });
            }

            @Override
            public void onRewardAdFailedToLoad(int errorCode) {
                Log.e("hw_ad", "激励视频加载失败：" + errorCode);
                callback.appRewardVideoAd(false, TYPE_LOAD_FAILED, map);
            }
        });
    }
}
