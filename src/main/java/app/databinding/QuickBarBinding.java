/*
 * Keeps every view of the quick bar layout in one public final field, filled once by the
 * constructor in parameter order, so code reaches a view by field instead of searching the tree. A
 * field never points at another view, so each new inflation needs a new binding.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

/**
 * Holds the views of map_quickbar, fixed once built.
 */
public final class QuickBarBinding {
    public final FrameLayout rootView;
    public final ImageButton buttonQuick1;
    public final ImageButton buttonQuick2;
    public final ImageButton buttonQuick3;
    public final ImageButton buttonSkipWaypoint;
    public final ImageButton buttonUserReport;
    public final Guideline guideline2;
    public final Guideline guideline4;
    public final Guideline guideline6;
    public final Guideline guideline8;
    /**
     * Typed as a plain View, so only View methods are reachable without a cast; the same holds for
     * quickbarTouchZone.
     */
    public final View itineraryTouchZone;
    public final ImageView maxVolume;
    public final ImageView minVolume;
    public final LinearLayout quickbarArea;
    public final ConstraintLayout quickbarControls;
    public final View quickbarTouchZone;
    public final SeekBar volumeBar;

    /**
     * Takes seventeen parameters, many sharing a type (five ImageButton, four Guideline, two
     * View), so swapped arguments still compile. Each is stored unchecked under the field of the
     * same name, so a null stays null until that field is used.
     */
    public QuickBarBinding(FrameLayout rootView, ImageButton buttonQuick1, ImageButton buttonQuick2,
                           ImageButton buttonQuick3, ImageButton buttonSkipWaypoint,
                           ImageButton buttonUserReport, Guideline guideline2, Guideline guideline4,
                           Guideline guideline6, Guideline guideline8, View itineraryTouchZone,
                           ImageView maxVolume, ImageView minVolume, LinearLayout quickbarArea,
                           ConstraintLayout quickbarControls, View quickbarTouchZone, SeekBar volumeBar) {
        this.rootView = rootView;
        this.buttonQuick1 = buttonQuick1;
        this.buttonQuick2 = buttonQuick2;
        this.buttonQuick3 = buttonQuick3;
        this.buttonSkipWaypoint = buttonSkipWaypoint;
        this.buttonUserReport = buttonUserReport;
        this.guideline2 = guideline2;
        this.guideline4 = guideline4;
        this.guideline6 = guideline6;
        this.guideline8 = guideline8;
        this.itineraryTouchZone = itineraryTouchZone;
        this.maxVolume = maxVolume;
        this.minVolume = minVolume;
        this.quickbarArea = quickbarArea;
        this.quickbarControls = quickbarControls;
        this.quickbarTouchZone = quickbarTouchZone;
        this.volumeBar = volumeBar;
    }
}
