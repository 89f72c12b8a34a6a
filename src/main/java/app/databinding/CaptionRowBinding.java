/*
 * Holds the views of a caption row for a data binding: two CheckedTextView captions and two Space
 * views, which the constructor stores once as final fields.
 */
package app.databinding;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.Space;

import androidx.databinding.ViewDataBinding;

public abstract class CaptionRowBinding extends ViewDataBinding {
  public final CheckedTextView caption;

  public final Space leftSpace;

  public final Space rightSpace;

  public final CheckedTextView secondCaption;

  /**
   * Passes the binding component, the root and the count of observed local fields up to
   * ViewDataBinding. The subclass has already found the views and passes them in the order it
   * reads them from its bindings array.
   */
  public CaptionRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckedTextView caption, Space leftSpace, Space rightSpace, CheckedTextView secondCaption) {
    super(_bindingComponent, _root, _localFieldCount);
    this.caption = caption;
    this.leftSpace = leftSpace;
    this.rightSpace = rightSpace;
    this.secondCaption = secondCaption;
  }
}
