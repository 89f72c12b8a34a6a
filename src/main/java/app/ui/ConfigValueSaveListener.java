/*
 * Writes one fixed key and value to the native configuration when any button of the dialog is
 * pressed, passing false as the third argument.
 */
package app.ui;

import android.content.DialogInterface;

import com.evritro.interfaces.NativeInterface;

public final class ConfigValueSaveListener implements DialogInterface.OnClickListener {
    public final String key;
    public final String value;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        NativeInterface.setConfigValueS(this.key, this.value, false);
    }

    public ConfigValueSaveListener(String str, String str2) {
        this.key = str;
        this.value = str2;
    }
}
