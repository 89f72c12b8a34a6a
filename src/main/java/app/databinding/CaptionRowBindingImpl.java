/*
 * Concrete binding for the caption row. It finds the row's views by id, hands them to
 * CaptionRowBinding and tags the root so the binding can be found from the view. The layout has no
 * variables and no observed fields, so each rebind only clears one dirty bit. Construction and
 * invalidateAll set that bit and request a rebind, and executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evritro.navigation.huawei.R;

public class CaptionRowBindingImpl extends CaptionRowBinding  {

    // maps view ids to their index in the bindings array
    public static final SparseIntArray VIEW_INDEXES;

    static {
        // Slot 0 is not in the table because the constructor reads the root layout from it. The
        // other ids give the slots the constructor reads; for example, R.id.left_space lands in
        // slot 3 and is passed on as leftSpace.
        VIEW_INDEXES = new SparseIntArray();
        VIEW_INDEXES.put(R.id.caption, 1);
        VIEW_INDEXES.put(R.id.second_caption, 2);
        VIEW_INDEXES.put(R.id.left_space, 3);
        VIEW_INDEXES.put(R.id.right_space, 4);
    }
    /**
     * Only bit 0x1 is ever set after construction. Any nonzero value means a rebind is still
     * pending.
     */
    public long mDirtyFlags = -1L;
    // views
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public CaptionRowBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Five slots: the root plus the four mapped ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, VIEW_INDEXES));
    }
    private CaptionRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.CheckedTextView) bindings[1]
            , (android.widget.Space) bindings[3]
            , (android.widget.Space) bindings[4]
            , (android.widget.CheckedTextView) bindings[2]
            );
        // Clearing the root's plain tag and tagging root with R.id.dataBinding lets
        // DataBindingUtil.getBinding return this object for the view.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        root.setTag(R.id.dataBinding, this);
        // Marking the new binding dirty makes the first scheduled pass run executeBindings.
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
        synchronized(this) {
                // There is nothing to write into the views, so a pass only resets the flags.
                // hasPendingBindings then stays false until invalidateAll runs again.
                mDirtyFlags = 0L;
        }
    }
}
