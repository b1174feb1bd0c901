package com.huawei.hms.ads.reward;

/** Stand-in for the HMS Ads reward-verify config (not the real SDK): the user and data the server checks. */
public class RewardVerifyConfig {
    private final String userId;
    private final String data;

    private RewardVerifyConfig(String userId, String data) {
        this.userId = userId;
        this.data = data;
    }

    public static class Builder {
        private String userId;
        private String data;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setData(String data) {
            this.data = data;
            return this;
        }

        public RewardVerifyConfig build() {
            return new RewardVerifyConfig(userId, data);
        }
    }
}
