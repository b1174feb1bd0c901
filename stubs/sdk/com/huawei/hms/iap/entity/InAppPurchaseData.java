/*
 * Reads only these fields from the purchase JSON, while the HMS class offers many more getters.
 */
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the HMS purchase data (not the real SDK): parsed from its JSON. */
public class InAppPurchaseData {
    private final JSONObject json;

    public InAppPurchaseData(String purchaseData) throws JSONException {
        json = new JSONObject(purchaseData);
    }

    public String getOrderID() {
        return json.optString("orderId");
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState", -1);
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getProductId() {
        return json.optString("productId");
    }

    public String getDeveloperPayload() {
        return json.optString("developerPayload");
    }

    public long getPrice() {
        return json.optLong("price");
    }

    public boolean isSubValid() {
        return json.optBoolean("subIsvalid");
    }
}
