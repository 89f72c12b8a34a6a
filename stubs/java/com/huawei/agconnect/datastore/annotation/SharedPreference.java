// Stand-in for com.huawei.agconnect.datastore.annotation.SharedPreference (AppGallery Connect core):
// names the preferences file and key a field is kept under.
package com.huawei.agconnect.datastore.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SharedPreference {
    String fileName();

    String key();
}
