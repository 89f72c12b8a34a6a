/*
 * Abstract base for the traffic shape binding. The constructor passes setup to ViewDataBinding and
 * stores the event icon, its overlay text and the shape LinearLayout as final fields.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class TrafficShapeBinding extends ViewDataBinding {
  public final ImageView eventIcon;

  public final TextView eventOverlayText;

  public final LinearLayout shapeLayout;

  public TrafficShapeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView eventIcon, TextView eventOverlayText, LinearLayout shapeLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.eventIcon = eventIcon;
    this.eventOverlayText = eventOverlayText;
    this.shapeLayout = shapeLayout;
  }
}
