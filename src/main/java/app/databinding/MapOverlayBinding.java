/*
 * Holds the map overlay's root ConstraintLayout, an inner content ConstraintLayout and a Space
 * spacer. The constructor takes sixteen views, covering an announcer, frames, congestion bar
 * parts, toolbar pieces and traffic widgets, but stores only those three. The class finds no views
 * itself, so callers must pass them in.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evritro.widgets.CarAlerterAnnouncer;
import com.evritro.widgets.CongestionBarItemDetail;
import com.evritro.widgets.CongestionBarOffsetView;
import com.evritro.widgets.CongestionBarToggleButton;
import com.evritro.widgets.TrafficUpdateInfoView;

public final class MapOverlayBinding {
  public final ConstraintLayout rootView;

  public final ConstraintLayout content;

  public final Space spacer;

  /**
   * Arguments are positional, and several share a type: four FrameLayouts and two
   * ConstraintLayouts. Passing them in the wrong order compiles silently and may store the wrong
   * view as content.
   */
  public MapOverlayBinding(ConstraintLayout rootView,
      CarAlerterAnnouncer halfSpeedAnnouncer, FrameLayout left,
      FrameLayout middle, FrameLayout right,
      CongestionBarItemDetail speedItemDetail,
      CongestionBarOffsetView speedOffsetView,
      CongestionBarToggleButton speedToggleButton, Space spacer,
      ConstraintLayout content, View toolbar, TextView toolbarSpeed,
      LinearLayout toolbarSpeedView,
      RecyclerView toolbarTrafficWarnings, FrameLayout trafficWarnings,
      TrafficUpdateInfoView trafficWidget) {
    this.rootView = rootView;
    this.spacer = spacer;
    this.content = content;
  }
}
