/*
 * Gives callers direct access to a layout's CompassView through one final field.
 */
package app.databinding;

import android.widget.LinearLayout;

import com.evritro.widgets.CompassView;

public final class CompassHolder {
    public final CompassView compassView;

    public CompassHolder(LinearLayout container, CompassView compassView) {
        this.compassView = compassView;
    }
}
