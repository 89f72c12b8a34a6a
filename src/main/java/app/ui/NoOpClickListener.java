/*
 * A dialog button handler that does nothing; one shared instance is enough because it keeps no
 * state.
 */
package app.ui;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
	public static final NoOpClickListener instance = new NoOpClickListener();

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
