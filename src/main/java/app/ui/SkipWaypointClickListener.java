/*
 * Shared dialog click listener that makes the native layer skip the current waypoint on any
 * button; a null dialog argument throws from the Kotlin null check first.
 */
package app.ui;

import android.content.DialogInterface;

import com.evritro.interfaces.NativeInterface;

public final class SkipWaypointClickListener implements DialogInterface.OnClickListener {
    public static final SkipWaypointClickListener INSTANCE = new SkipWaypointClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialogInterface, "<anonymous parameter 0>");
        NativeInterface.skipCurrentWaypoint();
    }
}
