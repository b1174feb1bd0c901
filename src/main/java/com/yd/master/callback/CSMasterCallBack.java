/*
 * Result callback for master-server requests: postToMaster answers each reply with onSuccess and
 * the parsed value, or onFailed and an error.
 */
package com.yd.master.callback;

import com.yd.master.entity.CSMasterErrorInfo;

/**
 * 主SDK回调
 */
public interface CSMasterCallBack<T> {
    void onSuccess(T t);

    void onFailed(CSMasterErrorInfo errorInfo);
}
