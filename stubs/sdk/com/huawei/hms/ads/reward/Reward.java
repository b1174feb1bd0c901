package com.huawei.hms.ads.reward;

/** Stand-in for the HMS Ads reward (not the real SDK). */
public class Reward {
}
