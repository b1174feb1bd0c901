package com.huawei.hms.iap.entity;

/** Stand-in for the HMS priced purchase request (not the real SDK). */
public class PurchaseIntentWithPriceReq extends PurchaseIntentReq {
    public void setCurrency(String currency) {
        getExtras().putString("currency", currency);
    }

    public void setSdkChannel(String sdkChannel) {
        getExtras().putString("sdkChannel", sdkChannel);
    }

    public void setProductName(String productName) {
        getExtras().putString("productName", productName);
    }

    public void setAmount(String amount) {
        getExtras().putString("amount", amount);
    }

    public void setServiceCatalog(String serviceCatalog) {
        getExtras().putString("serviceCatalog", serviceCatalog);
    }

    public void setCountry(String country) {
        getExtras().putString("country", country);
    }
}
