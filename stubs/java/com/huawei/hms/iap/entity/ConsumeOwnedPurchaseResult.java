// Stand-in for com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult (HMS In-App Purchases).
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
}
