/*
 * Binds a layout of three CheckedTextView options and an icon inside a ConstraintLayout, with no
 * variables and no observed fields. The constructor maps the views, sets dirty bit 2 and requests
 * a rebind. executeBindings then takes and clears the bits under the object lock. When bit 1 or 2
 * is set, it clears the text of all three options and hides the second and third. invalidateAll
 * restores bit 2, so the next pass repeats that first bind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.evritro.navigation.huawei.R;

public class CheckableOptionBinding extends OptionBinding {

    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ConstraintLayout mboundView0;

    static {
        // The icon is found by its view id and placed in slot 4 of the array mapBindings returns;
        // slots 0–3 hold the root and the three options.
        sViewsWithIds.put(R.id.icon, 4);
    }

    /**
     * Guarded by synchronized (this); -1 while constructing, then 2 for the first bind.
     */
    public long dirtyFlags;

    public CheckableOptionBinding(DataBindingComponent bindingComponent, View root) {
        // The array has 5 slots, matching the highest index used, 4.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    // The views are mapped once and handed on to the superclass.
    private CheckableOptionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order is 1 firstOption, 3 secondOption, 4 icon and 2 thirdOption; localFieldCount 0
        // because nothing is observed.
        super(bindingComponent, root, 0, (CheckedTextView) bindings[1], (CheckedTextView) bindings[3], (ImageView) bindings[4], (CheckedTextView) bindings[2]);
        this.dirtyFlags = -1;
        this.firstOption.setTag(null);
        this.secondOption.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.thirdOption.setTag(null);
        // Stores the binding on the root view so it can be fetched back from that view.
        root.setTag(R.id.dataBinding, this);
        synchronized (this) {
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit is pending, from construction or invalidateAll until
            // executeBindings runs.
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void executeBindings() {
        long visibleZero;
        synchronized (this) {
            visibleZero = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int visibleZero2 = 8;
        int visibleZero1 = 0;
        // Example: after construction the bits are 2, and 2 & 3 is non-zero, so both visibility
        // values end as 8 (View.GONE), for secondOption and thirdOption.
        long visibleZero0 = visibleZero & 3L;
        if (visibleZero0 != 0L) {
            if (visibleZero0 != 0L) {
                visibleZero |= 16L;
            }
            if ((visibleZero & 3L) != 0L) {
                visibleZero |= 4L;
            }
            visibleZero1 = 8;
        } else {
            visibleZero2 = 0;
        }
        // Runs only when bit 1 or 2 was set; with no bits set the views are left untouched.
        if ((visibleZero & 3L) != 0L) {
            TextViewBindingAdapter.setText(this.firstOption, null);
            TextViewBindingAdapter.setText(this.secondOption, null);
            this.secondOption.setVisibility(visibleZero2);
            TextViewBindingAdapter.setText(this.thirdOption, null);
            this.thirdOption.setVisibility(visibleZero1);
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, since no field is registered for observation.
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The same value the constructor sets, so the next pass redoes the full first bind.
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    /**
     * The layout declares no variables, so none is ever set.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
