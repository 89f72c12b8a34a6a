/*
 * Holds the crash collection switch, true by default, and reloads it from shared preferences under
 * the file and key that CrashImpl writes.
 */
package crash.upload;

import com.huawei.agconnect.datastore.annotation.DefaultCrypto;
import com.huawei.agconnect.datastore.annotation.SharedPreference;

public class UploadConfig {

    @SharedPreference(fileName = "AGConnectCrash", key = "enableCrashCollection")
    public boolean enableCrashCollection;

    public static UploadConfig instance = new UploadConfig();

    public UploadConfig() {
        enableCrashCollection = true;
    }

    public boolean isCrashCollectionEnabled() {
        SharedPrefHolder sharedPrefHolder = SharedPrefHolder.getInstance();
        UploadConfig config = UploadConfig.instance;
        // The current value serves as the default when nothing is stored. The loaded value goes to
        // the shared instance, and this object's field is returned.
        config.enableCrashCollection = (Boolean) sharedPrefHolder.sharedPrefUtil.get("AGConnectCrash",
                "enableCrashCollection", Boolean.class, config.enableCrashCollection, DefaultCrypto.class);
        return enableCrashCollection;
    }
}
