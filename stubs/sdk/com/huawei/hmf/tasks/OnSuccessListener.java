package com.huawei.hmf.tasks;

/** Stand-in for the HMS task API (not the real SDK). */
public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
