/*
 * Concrete binding for the seek bar row. It maps four child ids plus the root into a bindings
 * array, passes the views to SeekBarItemBinding in its parameter order, and tags the root with
 * itself. With no variables or observed fields, the rebind cycle is a single dirty bit: the
 * constructor and invalidateAll set it and request a rebind, and executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evritro.navigation.huawei.R;

public class SeekBarItemBindingImpl extends SeekBarItemBinding  {

    // maps view ids to their index in the bindings array
    public static final SparseIntArray VIEW_INDEXES;

    static {
        VIEW_INDEXES = new SparseIntArray();
        // Slot 0 is left for the root layout. For example, R.id.seek_bar goes to slot 3 and is
        // passed as the seekBar argument, while R.id.imageView goes to slot 4 and becomes the
        // first argument.
        VIEW_INDEXES.put(R.id.message, 1);
        VIEW_INDEXES.put(R.id.seek_bar_label, 2);
        VIEW_INDEXES.put(R.id.seek_bar, 3);
        VIEW_INDEXES.put(R.id.imageView, 4);
    }
    public long mDirtyFlags = -1L;
    // views
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public SeekBarItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Five slots: the root plus four mapped ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, VIEW_INDEXES));
    }
    private SeekBarItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.SeekBar) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // Clearing the root's plain tag and tagging root with R.id.dataBinding lets
        // DataBindingUtil.getBinding return this binding for the view.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        root.setTag(R.id.dataBinding, this);
        // Starting dirty makes the first scheduled rebind run executeBindings.
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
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

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // No view values depend on data, so a pass only clears the flags, after which
        // hasPendingBindings is false.
        synchronized(this) {
                mDirtyFlags = 0L;
        }
    }
}
