/*
 * Stateless single-choice handler that stores the clicked position in
 * AppContextHolder.selectedPath, without saving it or dismissing the dialog.
 */
package app.install;

import android.content.DialogInterface;

public final class SelectedPathListener implements DialogInterface.OnClickListener {
    public static final SelectedPathListener INSTANCE = new SelectedPathListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppContextHolder.selectedPath = which;
    }
}
