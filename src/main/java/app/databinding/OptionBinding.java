/*
 * Abstract base for a layout with three checkable text options; it stores the three
 * CheckedTextViews for subclasses such as CheckableOptionBinding, which set their text and
 * visibility.
 */
package app.databinding;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

public abstract class OptionBinding extends ViewDataBinding {
    public final CheckedTextView firstOption;
    public final CheckedTextView secondOption;
    public final CheckedTextView thirdOption;

    /**
     * localFieldCount goes straight to ViewDataBinding as the number of observed fields.
     */
    public OptionBinding(Object bindingComponent, View root, int localFieldCount, CheckedTextView firstOption, CheckedTextView secondOption, ImageView icon, CheckedTextView thirdOption) {
        super(bindingComponent, root, localFieldCount);
        this.firstOption = firstOption;
        this.secondOption = secondOption;
        this.thirdOption = thirdOption;
    }
}
