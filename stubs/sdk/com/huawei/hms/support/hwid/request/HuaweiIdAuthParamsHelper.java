package com.huawei.hms.support.hwid.request;

/** Stand-in for the HMS HUAWEI ID parameter builder (not the real SDK). */
public class HuaweiIdAuthParamsHelper {
    private final HuaweiIdAuthParams params;

    public HuaweiIdAuthParamsHelper(HuaweiIdAuthParams params) {
        this.params = params;
    }

    public HuaweiIdAuthParams createParams() {
        return params;
    }
}
