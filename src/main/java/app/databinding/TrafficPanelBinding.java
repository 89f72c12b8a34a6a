/*
 * Abstract base for the traffic panel binding. It stores the info text, the POI frame, the event
 * icon, the event overlay text and a shape view as final fields. The traffic info ConstraintLayout
 * is accepted as the fifth argument but not kept, and the shape view is typed as plain View.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class TrafficPanelBinding extends ViewDataBinding {
  public final TextView infoText;

  public final FrameLayout poisLayout;

  public final ImageView eventIcon;

  public final TextView eventOverlayText;

  public final View shapeView;

  public TrafficPanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView infoText, FrameLayout poisLayout, ImageView eventIcon, TextView eventOverlayText,
      ConstraintLayout trafficInfo, View shapeView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.infoText = infoText;
    this.poisLayout = poisLayout;
    this.eventIcon = eventIcon;
    this.eventOverlayText = eventOverlayText;
    this.shapeView = shapeView;
  }
}
