/*
 * Abstract base for a seek bar row binding. The constructor receives an image, a message text, the
 * seek bar and a label, but keeps only the seek bar and the label as fields.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class SeekBarItemBinding extends ViewDataBinding {
  public final SeekBar seekBar;

  public final TextView label;

  public SeekBarItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView, TextView message, SeekBar seekBar, TextView label) {
    super(_bindingComponent, _root, _localFieldCount);
    this.seekBar = seekBar;
    this.label = label;
  }
}
