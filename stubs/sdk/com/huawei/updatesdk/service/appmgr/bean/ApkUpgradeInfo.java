package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

/** Stand-in for the HMS update information (not the real SDK). */
public class ApkUpgradeInfo implements Serializable {
}
