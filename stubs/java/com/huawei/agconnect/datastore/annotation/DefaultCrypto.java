// Stand-in for com.huawei.agconnect.datastore.annotation.DefaultCrypto (AppGallery Connect core):
// names the default value encryption; the stand-in SharedPrefUtil stores values as they are.
package com.huawei.agconnect.datastore.annotation;

public class DefaultCrypto {
}
