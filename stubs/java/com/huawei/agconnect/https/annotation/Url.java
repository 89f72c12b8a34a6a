// Stand-in for com.huawei.agconnect.https.annotation.Url (AppGallery Connect core): marks the field
// that holds a request's URL.
package com.huawei.agconnect.https.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Url {
}
