/*
 * Row holder for the expandable list that also stores the expand-state flags the expandable
 * adapter assigns. GroupedRecyclerAdapter's group binder reads these flags to choose the indicator
 * icon. Its child binder hides the indicator on child rows.
 */
package app.navigation.ui;

import android.view.View;
import android.widget.ImageView;

import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemState;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemViewHolder;

import com.evritro.common.model.ListItem;
import com.evritro.navigation.huawei.R;

/**
 * expandState stores the flags passed to setExpandStateFlags and returns them from
 * getExpandStateFlags. The constructor taking a
 * footer holder sets showIndicator and leaves indicatorView null.
 */
public class GroupViewHolder<EGI extends ListItem> extends ItemViewHolder<EGI> implements ExpandableItemViewHolder {
    /**
     * Stays null when the layout has no R.id.indicator view, so binders check it before use.
     */
    public ImageView indicatorView;
    /**
     * When true, the group binder leaves clickability and the indicator untouched, and the child
     * binder does not hide it.
     */
    public boolean showIndicator;

    /**
     * Each holder owns its own state object.
     */
    public ExpandableItemState expandState = new ExpandableItemState();

    @Override
    public void setExpandStateFlags(int flags) {
        expandState.setFlags(flags);
    }

    @Override
    public int getExpandStateFlags() {
        return expandState.getFlags();
    }

    @Override
    public ExpandableItemState getExpandState() {
        return expandState;
    }

    public GroupViewHolder(View itemView, ItemViewHolder footerViewHolder) {
        super(itemView, footerViewHolder);
        showIndicator = true;
    }

    public GroupViewHolder(View itemView) {
        super(itemView);
        indicatorView = itemView.findViewById(R.id.indicator);
    }

}
