// Stand-in for com.huawei.agconnect.https.annotation.Header (AppGallery Connect core): marks a field
// sent as the request header named by value().
package com.huawei.agconnect.https.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Header {
    String value();
}
