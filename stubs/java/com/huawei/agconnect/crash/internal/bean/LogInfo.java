// Stand-in for com.huawei.agconnect.crash.internal.bean.LogInfo (AppGallery Connect crash SDK): a
// custom log line of a report; none are collected here.
package com.huawei.agconnect.crash.internal.bean;

public class LogInfo {
}
