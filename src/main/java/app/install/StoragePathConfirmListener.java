/*
 * Confirms the storage choice held in AppContextHolder.selectedPath. Index 0 or below is saved at
 * once and reported as true. Any higher index first shows a warning whose positive button saves
 * the choice through SelectedPathSaver and whose negative button passes false through
 * DeclineListener.
 */
package app.install;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import app.ui.MessageDialogFragment;

import com.evritro.navigation.huawei.R;

public final class StoragePathConfirmListener implements DialogInterface.OnClickListener {
    public final SharedPreferences prefs;
    public final AppContextHolder.ResultCallback listener;
    /**
     * Must be a FragmentActivity, because onClick casts it to show the warning.
     */
    public final Context context;

    public StoragePathConfirmListener(SharedPreferences prefs,
                                      AppContextHolder.ResultCallback listener,
                                      Context context) {
        this.prefs = prefs;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SharedPreferences prefs = this.prefs;
        AppContextHolder.ResultCallback listener = this.listener;
        Context context = this.context;

        // Only indexes above 0 trigger the warning. For example, selectedPath 1 shows it, while 0
        // or the unset -1 is saved directly, so -1 can end up stored.
        if (AppContextHolder.selectedPath > 0) {
            MessageDialogFragment messageDialog = MessageDialogFragment.newMessageDialog(
                    AppContextHolder.context.getString(R.string.installation_on_sdcard_warning),
                    5
            );
            // Both buttons share the same callback, so the caller hears true only after the
            // warning is accepted.
            messageDialog.positiveListener = new SelectedPathSaver(prefs, listener);
            messageDialog.negativeListener = new DeclineListener(listener);
            messageDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "StorageOptionsInfoMessageBox");
        } else {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("selectedPath", AppContextHolder.selectedPath);
            editor.apply();

            dialog.dismiss();
            if (listener != null) {
                listener.onResult(true);
            }
        }
    }
}
