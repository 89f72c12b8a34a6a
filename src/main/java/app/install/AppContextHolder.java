/*
 * Static, process-wide holder of the app context, the shared text-to-speech manager and the chosen
 * storage index, plus helpers that read device identity, the installation folder, the package
 * version and the native app state. Its fields are shared mutable state with no locking: storage
 * dialogs write selectedPath and getFilesPath reads it, and getFilesPath keeps the first context
 * it is given. Both state checks query NativeInterface and return false when the native side
 * cannot be loaded.
 */
package app.install;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import app.navigation.ui.LocationProvider;
import app.navigation.ui.TextToSpeechManager;
import app.navigation.ui.location.DownloadTask;
import app.storage.StorageLocations;

import com.evritro.interfaces.NativeInterface;

import java.io.File;
import java.util.Locale;

public class AppContextHolder {
    /**
     * Carries a yes/no outcome; the dialog listeners in this package pass false on cancel or
     * decline and true once the chosen path is saved.
     */
    public interface ResultCallback {
        void onResult(boolean value);
    }

    /**
     * -1 means no path chosen; getFilesPath then falls back to index 0.
     */
    public static int selectedPath = -1;

    /**
     * getFilesPath fills this with the first context it receives and never replaces it.
     * StoragePathConfirmListener reads it to load the warning text, so it must be set before that
     * dialog runs.
     */
    public static Context context;

    public static TextToSpeechManager textToSpeechManager;

    public static LocationProvider locationProvider;

    static {
        // Creates the shared TextToSpeechManager if needed, so textToSpeechManager is never
        // captured as null.
        if (TextToSpeechManager.instance == null) {
            TextToSpeechManager.instance = new TextToSpeechManager();
        }
        textToSpeechManager = TextToSpeechManager.instance;
        sessionState = null;
    }

    public static DownloadTask sessionState;

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }

        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // This device model is identified by its IMEI
        if (Build.VERSION.SDK_INT < 29) {
            boolean useImeiId = false;
            String imei = null;

            String deviceName = getDeviceName();
            if (deviceName.equalsIgnoreCase("NAVCORP P70 3G")) {

                TelephonyManager telephonyManager =
                        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                if (telephonyManager != null) {
                    // Without READ_PHONE_STATE the IMEI becomes "". The check below rejects that
                    // value, so the code falls back to ANDROID_ID and never calls getDeviceId
                    // without the permission.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                            == PackageManager.PERMISSION_GRANTED) {
                        imei = telephonyManager.getDeviceId();
                    } else {
                        imei = "";
                    }
                }

                // Check if IMEI is valid
                useImeiId = imei != null && !imei.equals("9774d56d682e549c") &&
                        !imei.equals("9774d56d682e549c".toUpperCase()) &&
                        !imei.equals("") && !imei.equals("0") &&
                        !imei.equals("000000000000000") && !imei.contains("*");

                if (useImeiId) {
                    return imei.toUpperCase();
                }
            }
        }

        return androidId;
    }

    /**
     * Returns the model alone when it already starts with the manufacturer, and otherwise the
     * manufacturer followed by the model. The prefix check is case-sensitive: "Maker" with "Maker
     * X1" gives "MAKER X1", but "maker" with "Maker X1" gives "MAKER Maker X1".
     */
    public static String getDeviceName() {
        String deviceName;
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        if (model.startsWith(manufacturer)) {
            deviceName = model.toUpperCase(Locale.getDefault());
        } else {
            deviceName = manufacturer.toUpperCase(Locale.getDefault()) + " " + model;
        }

        return deviceName;
    }

    /**
     * Also stores context as AppContextHolder.context when none is set yet. The result always
     * ends with File.separator; with no storage paths and no external files dir it is just the
     * separator.
     */
    public static String getFilesPath(Context context) {
        if (AppContextHolder.context == null) {
            AppContextHolder.context = context;
        }

        String installationFolder;
        // An out-of-range selectedPath, including the default -1, picks entry 0. For example,
        // selectedPath 2 with storageCount 2 gives index 0.
        if (StorageLocations.storagePathArray.length > 0) {
            int index = selectedPath;
            installationFolder = StorageLocations.storagePathArray[
                    index >= 0 && index < StorageLocations.storageCount ? selectedPath : 0];
        } else {
            // With no known storage paths, it uses the app's external files folder, or "" when
            // that folder is unavailable.
            File externalFilesDir = context.getExternalFilesDir((String) null);
            if (externalFilesDir != null) {
                installationFolder = externalFilesDir.getAbsolutePath();
            } else {
                installationFolder = "";
            }
        }

        File installationDir = new File(installationFolder);
        if (!installationDir.isDirectory()) {
            // A failure to create the folder is only logged. The path is still returned although
            // the folder may not exist, and the result of getExternalFilesDirs is ignored.
            if (!installationDir.mkdirs()) {
                Log.e("Navcorp", "Cannot create installation folder.");
                context.getExternalFilesDirs(null);
            }
        }

        return installationFolder + File.separator;
    }

    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = new PackageInfo();
            packageInfo.versionCode = 1;
            if (Build.VERSION.SDK_INT >= 28) {
                packageInfo.setLongVersionCode(1L);
            }
        }
        return packageInfo;
    }

    /**
     * The version name of the installed package, or "" when it cannot be read.
     */
    public static String readVersionName(Context context) {
        String versionName = getPackageInfo(context).versionName;
        return versionName != null ? versionName : "";
    }

    public static boolean isInitialized() {
        try {
            // Only states 2 to 4 count as initialized, while isAppStateValid accepts 0 to 4. If
            // the native library or class fails to load, both return false instead of throwing.
            int appState = NativeInterface.getAppState();
            return appState > 1 && appState <= 4;
        } catch (UnsatisfiedLinkError | ExceptionInInitializerError | NoClassDefFoundError e) {
            return false;
        }
    }

    public static boolean isAppStateValid() {
        try {
            int appState = NativeInterface.getAppState();
            return appState >= 0 && appState <= 4;
        } catch (UnsatisfiedLinkError | ExceptionInInitializerError | NoClassDefFoundError e) {
            return false;
        }
    }
}
