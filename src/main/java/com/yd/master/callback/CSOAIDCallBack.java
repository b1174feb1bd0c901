/*
 * Callback that receives an OAID string once one is obtained.
 */
package com.yd.master.callback;

/**
 * OAID获取回调
 */
public interface CSOAIDCallBack {
    void getOAIDSuccess(String oaid);
}
