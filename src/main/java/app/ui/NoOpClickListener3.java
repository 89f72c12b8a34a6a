package app.ui;

import android.view.View;

/**
 * Shared handler for views that take clicks without acting on them; one instance serves every
 * caller.
 */
public final class NoOpClickListener3 implements View.OnClickListener {
    public static final NoOpClickListener3 INSTANCE = new NoOpClickListener3();

    @Override
    public final void onClick(View view) {
    }
}
