package com.huawei.hms.iap.entity;

import android.os.Bundle;

/** Stand-in for the HMS purchase request (not the real SDK): its values go to the cashier intent. */
public class PurchaseIntentReq {
    private final Bundle extras = new Bundle();

    public Bundle getExtras() {
        return extras;
    }

    public String getProductId() {
        return extras.getString("productId");
    }

    public void setProductId(String productId) {
        extras.putString("productId", productId);
    }

    public void setPriceType(int priceType) {
        extras.putInt("priceType", priceType);
    }

    public void setDeveloperPayload(String developerPayload) {
        extras.putString("developerPayload", developerPayload);
    }
}
