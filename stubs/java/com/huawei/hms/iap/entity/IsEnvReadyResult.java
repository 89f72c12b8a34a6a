// Stand-in for com.huawei.hms.iap.entity.IsEnvReadyResult (HMS In-App Purchases).
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
}
