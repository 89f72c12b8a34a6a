/*
 * Exposes a list of GroupListItem entries through the expandable adapter interface: each entry is
 * a group, and its inner items are the children. The plain RecyclerView paths report nothing: zero
 * items, view type 0, id -1, null holders and an empty bind, so rows come only through the group
 * and child methods. Child selection is kept in expandedStates, keyed by (group, child) position
 * pairs, rather than in the base class's selectedPositions. Group and child ids are folded into a
 * 28-bit signed range before they are returned as stable ids.
 */
package app.navigation.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;


import com.evritro.common.GroupListItem;
import com.evritro.common.model.ListItem;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemAdapter;
import com.evritro.navigation.huawei.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.core.util.Pair;

/**
 * Extends the raw base type, so items is a raw list and every access casts its entries to
 * GroupListItem.
 */
public class GroupedRecyclerAdapter<EGI extends ListItem> extends BaseRecyclerAdapter implements ExpandableItemAdapter<GroupViewHolder, GroupViewHolder> {
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        long id = ((GroupListItem<EGI>) items.get(groupPosition)).getItem(childPosition).id;
        // Fold the id into the range the expandable adapter accepts
        while(id > 134217727L) id -= 134217727L;
        while(id < -134217728L) id += 134217728L;
        // E.g. id 134217730 becomes 3 and -134217730 becomes -2; results lie within
        // -134217728..134217727.
        return id;
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(GroupViewHolder holder, int groupPosition, int flatPosition, int childPosition, boolean expanded) {
        // Only acts when itemView is both enabled and clickable. The group binder makes itemView clickable
        // when showIndicator is false.
        return holder.itemView.isEnabled() && holder.itemView.isClickable();
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        // Every entry must be a GroupListItem. addFooter wraps its placeholder in one, so the
        // footer also passes these casts.
        return ((GroupListItem<EGI>) items.get(groupPosition)).getItemCount();
    }

    @Override
    public int getGroupItemViewType(int groupPosition) {
        // Computed per group, but onCreateGroupViewHolder ignores the type and always inflates
        // groupLayoutRes.
        return ((GroupListItem<EGI>) items.get(groupPosition)).getListAdapterType();
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        // Every child row reports type 2, which has neither bit 4 nor bit 1 set.
        return 2;
    }

    @Override
    public final int getItemViewType(int i) {
        return 0;
    }

    @Override
    public boolean onHookGroupExpand(int groupPosition, boolean isExpandable, Object payload) {
        // Both expand and collapse hooks, in either signature, always allow the change.
        return true;
    }

    @Override
    public boolean getInitialGroupExpandedState(int groupPosition) {
        // Every group starts collapsed.
        return false;
    }

    @Override
    public boolean onHookGroupCollapse(int groupPosition, boolean isExpandable, Object payload) {
        return true;
    }

    @Override
    public long getGroupId(int groupPosition) {
        long id = ((GroupListItem<EGI>) items.get(groupPosition)).id;
        while(id > 134217727L) id -= 134217727L;
        while(id < -134217728L) id += 134217728L;
        // Folded the same way as child ids.
        return id;
    }

    public int groupLayoutRes;

    public GroupedRecyclerAdapter(List<GroupListItem<EGI>> items, int itemLayoutRes, int groupLayoutRes,
                                  Map<Pair<Integer, Integer>, Boolean> expandedStates) {
        super(items, itemLayoutRes);
        this.groupLayoutRes = groupLayoutRes;
        // Stable ids come from getGroupId and getChildId.
        setHasStableIds(true);
        this.expandedStates = expandedStates;
    }

    /**
     * The initializer runs right after the super call and before the constructor body, so the
     * constructor replaces this map with the caller's; a null argument leaves the field null.
     */
    public Map<Pair<Integer, Integer>, Boolean> expandedStates = new HashMap<>();

    @Override
    public void addFooter() {
        // Unlike the base version, this ignores footerEnabled and notifies a single insertion at
        // the new last index.
        items.add(new GroupListItem(new ListItem(-1, new ListItem.Description())
                .setListAdapterType(ListItem.ListAdapterType.ITEM_TYPE_FOOTER)));
        notifyItemInserted(items.size() - 1);
    }

    @Override
    public int getSelectedCount() {
        // Counts the pairs in expandedStates, whatever their Boolean values.
        return expandedStates.size();
    }

    @Override
    public void clearSelection() {
        expandedStates.clear();
        // A full refresh, since the cleared pairs are no longer known.
        notifyDataSetChanged();
    }

    @Override
    public GroupViewHolder<EGI> onCreateChildViewHolder(ViewGroup parent, int viewType) {
        GroupViewHolder viewHolder;
        if ((viewType & 4) != 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(loadingLayoutRes, parent, false);
            // Loading rows use the footer-holder constructor: showIndicator is true, indicatorView
            // stays null, and no listener is attached.
            viewHolder = new GroupViewHolder(view, new ItemViewHolder(view));
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutRes, parent, false);
            viewHolder = new GroupViewHolder(view);
            viewHolder.setListener(listener);
            viewHolder.showIcon = selectable;
        }
        return viewHolder;
    }

    @Override
    public void onBindGroupViewHolder(GroupViewHolder holder, int groupPosition, int viewType, List payloads) {
        try {
            holder.bind((GroupListItem<EGI>) items.get(groupPosition));
            if (!holder.showIndicator) {
                holder.itemView.setClickable(true);
                // The indicator is shown only when the top bit of the expand state flags is set. Bit 4 then picks the
                // "less" icon over "more".
                if ((holder.getExpandStateFlags() & 0x80000000) != 0) {
                    if (holder.indicatorView != null) {
                        holder.indicatorView.setVisibility(View.VISIBLE);
                        if ((holder.getExpandStateFlags() & 4) != 0) {
                            holder.indicatorView.setImageResource(R.drawable.ic_menu_expand_less_dark);
                        } else {
                            holder.indicatorView.setImageResource(R.drawable.ic_menu_expand_more_dark);
                        }
                    }
                }
            }
        } catch (IndexOutOfBoundsException e) {
        }
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

    }

    @Override
    public void onBindChildViewHolder(GroupViewHolder holder, int groupPosition, int childPosition, int viewType, List payloads) {
        try {
            Pair<Integer, Integer> groupPair = new Pair<>(groupPosition, childPosition);
            // A missing pair or a false value means unselected; the null check avoids unboxing a
            // missing entry.
            holder.selected = expandedStates.get(groupPair) != null && expandedStates.get(groupPair);
            holder.bind(((GroupListItem<EGI>) items.get(groupPosition)).getItem(childPosition));
            // Child rows reuse GroupViewHolder, so an indicator in the child layout is hidden
            // here.
            if (!holder.showIndicator && holder.indicatorView != null) {
                holder.indicatorView.setVisibility(View.GONE);
            }
        } catch (IndexOutOfBoundsException e) {
        }
    }

    @Override
    public void onBindGroupViewHolder(GroupViewHolder holder, int groupPosition, int viewType) {
        // The overloads without payloads delegate with an empty list.
        onBindGroupViewHolder(holder, groupPosition, viewType, Collections.emptyList());
    }

    @Override
    public void onBindChildViewHolder(GroupViewHolder holder, int groupPosition, int childPosition, int viewType) {
        onBindChildViewHolder(holder, groupPosition, childPosition, viewType, Collections.emptyList());
    }

    @Override
    public boolean onHookGroupExpand(int groupPosition, boolean fromUser) {
        return true;
    }

    @Override
    public boolean onHookGroupCollapse(int groupPosition, boolean fromUser) {
        return true;
    }

    @Override
    public GroupViewHolder<EGI> onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        // Group holders always get the listener and showIcon, whatever the view type.
        View view = LayoutInflater.from(parent.getContext()).inflate(groupLayoutRes, parent, false);
        GroupViewHolder viewHolder = new GroupViewHolder(view);
        viewHolder.setListener(listener);
        viewHolder.showIcon = selectable;
        return viewHolder;
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public final int getItemCount() {
        // With zero items, a RecyclerView bound straight to this adapter shows no rows.
        return 0;
    }

    @Override
    public final long getItemId(int gpos) {
        return -1;
    }
}
