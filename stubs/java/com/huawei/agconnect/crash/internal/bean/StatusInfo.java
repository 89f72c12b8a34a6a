// Stand-in for com.huawei.agconnect.crash.internal.bean.StatusInfo (AppGallery Connect crash SDK):
// a custom key/value of a report; none are collected here.
package com.huawei.agconnect.crash.internal.bean;

public class StatusInfo {
}
