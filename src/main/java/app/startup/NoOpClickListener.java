/*
 * Click handler that ignores every click. The shared INSTANCE can be reused instead of creating
 * new objects.
 */
package app.startup;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {

    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(View v) {
        // do nothing
    }
}
