/*
 * Abstract base for the traffic info binding. Of the arrow, delay text, icon and info container it
 * receives, it keeps only the delay text and the icon, as delayText and iconView.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class TrafficInfoBinding extends ViewDataBinding {
  public static final int DEFAULT_INDEX = 0;

  public final TextView delayText;

  public final ImageView iconView;

  public TrafficInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View arrow, TextView delay, ImageView icon, LinearLayout info) {
    super(_bindingComponent, _root, _localFieldCount);
    this.delayText = delay;
    this.iconView = icon;
  }
}
