package com.huawei.hms.common;

import com.huawei.hms.support.api.client.Status;

/** Stand-in for the HMS API failure (not the real SDK). */
public class ApiException extends Exception {
    protected final Status status;

    public ApiException(Status status) {
        super(status.getStatusCode() + ": " + status);
        this.status = status;
    }

    public int getStatusCode() {
        return status.getStatusCode();
    }
}
