/*
 * Lazily creates one shared holder for the SharedPrefUtil instance; getInstance is synchronized so
 * threads racing on first use get the same holder.
 */
package crash.upload;

import com.huawei.agconnect.datastore.core.SharedPrefUtil;

public class SharedPrefHolder {

    public static SharedPrefHolder instance;

    public SharedPrefUtil sharedPrefUtil;

    public SharedPrefHolder() {
        sharedPrefUtil = SharedPrefUtil.getInstance();
    }

    public static synchronized SharedPrefHolder getInstance() {
        if (instance == null) {
            instance = new SharedPrefHolder();
        }
        return instance;
    }
}
