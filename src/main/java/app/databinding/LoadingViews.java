/*
 * Groups the container, message text and progress bar of a loading view so callers reach all three
 * through one object.
 */
package app.databinding;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class LoadingViews {
    public final LinearLayout container;
    public final TextView message;
    public final ProgressBar progressbar;

    public LoadingViews(LinearLayout container, TextView message, ProgressBar progressBar) {
        this.container = container;
        this.message = message;
        this.progressbar = progressBar;
    }
}
