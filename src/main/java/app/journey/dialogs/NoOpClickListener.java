package app.journey.dialogs;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    /**
     * One shared instance serves every dialog because the listener holds no state.
     */
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    // Only reads the vehicle dialog's static value; the click itself does nothing
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
