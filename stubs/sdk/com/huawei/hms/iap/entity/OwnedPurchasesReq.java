package com.huawei.hms.iap.entity;

/** Stand-in for the HMS owned-purchases query (not the real SDK). */
public class OwnedPurchasesReq {
    private int priceType;

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }
}
