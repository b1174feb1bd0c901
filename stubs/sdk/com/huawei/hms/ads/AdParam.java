package com.huawei.hms.ads;

/** Stand-in for the HMS Ads request parameters (not the real SDK). */
public class AdParam {
    public static class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}
