package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.install.ActionModeFinisher;
import app.install.CameraPageHost;
import app.navigation.ui.BaseRecyclerAdapter;
import app.navigation.ui.DividerItemDecoration;
import app.navigation.ui.GroupedRecyclerAdapter;
import app.jalleza.PoiSearchRequest;
import app.jalleza.PoiSearchResultTab;
import com.evritro.common.GroupListItem;
import com.evritro.common.model.ListItem;
import com.evritro.common.model.TargetItem;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Lists the user's POIs grouped by feature class in an expandable list. Selection is keyed by
 * group and child position.
 */
public class UserPoiFragment extends FragmentRecyclerView implements FragmentRecyclerView.ContentCallbacks, FragmentRecyclerView.DataSource<GroupListItem<TargetItem>>,
		BaseRecyclerAdapter.ItemActionListener, CameraPageHost, PoiSearchResultTab<TargetItem> {
	
	public int sortMode;
	
	/**
	 * Holds (group, child) position pairs. A0 carries it over so createAdapter can pass the
	 * selection to the next adapter.
	 */
	public Map<l.h.i.c_2<Integer, Integer>, Boolean> selectedItems2 = new HashMap<>();
	
	public ActionModeFinisher actionModeListener;
	public PoiSelectionListener poiListener = null;
	public Parcelable savedExpandState = null;
	/**
	 * Only ever increases, so each group built gets a stable ID not reused during the fragment's
	 * life.
	 */
	public long stableIdCounter = 0;
	public RecyclerViewExpandableItemManager expandableManager;
	/**
	 * loadItems returns an empty list unless this is set.
	 */
	public boolean needsReload = true;
	
	public UserPoiFragment() {
	}
	
	@Override
	public void t0(Bundle savedInstanceState) {
		super.t0(savedInstanceState);
		h1(true);
	}
	
	@Override
	public void A0() {
		// Saves the adapter's selection map before the view goes away.
		if(recyclerView != null) selectedItems2 = ((GroupedRecyclerAdapter)adapter).expandedStates;
		
		if(expandableManager != null){
			// Released before the base class tears down the view. Until setupRecyclerView creates
			// a new one, click handlers must not run.
			expandableManager.e();
			expandableManager = null;
		}
		
		super.A0();
	}
	
	@Override
	public void B0() {
		super.B0();
		actionModeListener = null;
		poiListener = null;
	}
	
	@Override
	public String getEmptyText() {
		return Y(R.string.No_POI_found_);
	}
	
	@Override
	public void setItems(List items) {
		// Ignores the given contents and empties the caller's list instead.
		items.clear();
		needsReload = true;
	}
	
	@Override
	public List<GroupListItem<TargetItem>> loadItems() {
		List<GroupListItem<TargetItem>> ret = new ArrayList<>();
		if(!needsReload) return ret;
		for(ListItem i : NativeInterface.getFeatureClassesForUser()){
			// Feature classes 11000 through 11010 inclusive are skipped, which is eleven ids.
			if(i.id >= 11000 && i.id <= 11010) continue;
			
			int resId = 0;
			// Resources are read only while attached; otherwise the icon id stays 0, the same as
			// getIdentifier gives when no drawable matches.
			if(d0()){
				Resources res;
				res = T();
				// The name is built from the class id; id 42 looks up drawable fc_icon_42.
				resId = res.getIdentifier("drawable/fc_icon_" + i.id, "drawable", F().getPackageName());
			}
			i.setIconResourceId(resId);
			
			GroupListItem<TargetItem> g = new GroupListItem<>(i);
			g.mStableId = stableIdCounter++;
			
			TargetItem[] arr = NativeInterface.findUserPois(i.id, 0, 0);
			
			for(TargetItem ce : arr){
				resId = 0;
				if(d0()){
					Resources res;
					res = T();
					resId = res.getIdentifier("drawable/fc_icon_" + ce.iconResource, "drawable", F().getPackageName());
				}
				ce.setIconResourceId(resId);
				g.addChild(ce);
			}
			ret.add(g);
		}
		return ret;
	}
	
	@Override
	public BaseRecyclerAdapter createAdapter() {
		return new GroupedRecyclerAdapter<>(items, R.layout.expandable_list_group_item, R.layout.expandable_list_child_item, selectedItems2);
	}
	
	@Override
	public boolean onSortChanged(int sortMode) {
		if(this.sortMode != sortMode){
			this.sortMode = sortMode;
			reload();
			return true;
		}
		return false;
	}
	
	@Override
	public boolean onActionItemClicked(l.b.h.a mode, MenuItem item) {
		if(selectionCallbacks != null){
			List<GroupListItem<TargetItem>> items = this.items;
			GroupedRecyclerAdapter a = (GroupedRecyclerAdapter) adapter;
			ArrayList selected = new ArrayList<>();
			for(Iterator iterator = a.expandedStates.entrySet().iterator(); iterator.hasNext();){
				Map.Entry entry = (Map.Entry) iterator.next();
				l.h.i.c_2 position = (l.h.i.c_2) entry.getKey();
				// The key's first value is the group index and its second the child index, as
				// toggleSelection builds them. Every key counts as selected, whatever its value.
				selected.add(((GroupListItem) a.data.get((Integer) position.a_4)).getChild((Integer) position.b_5));
			}
			selectionCallbacks.onItemAction(item, items, selected);
			return true;
		}
		return false;
	}
	
	@Override
	public void onItemClicked(int position) {
		GroupListItem<TargetItem> rel = getGroupItem(items, position);
		
		// The flat adapter position is mapped to a packed group/child position.
		long expandablePosition = expandableManager.c(position);
		int groupPosition = b.e.a.a.a.Q(expandablePosition);
			int childPosition = b.e.a.a.a.N(expandablePosition);
		if(selectionMode){
			toggleSelection(groupPosition, childPosition);
		}else{
			if(contentCallbacks != null){
				contentCallbacks.onItemSelected(rel);
			}
		}
	}
	
	public final GroupListItem<TargetItem> getGroupItem(List<GroupListItem<TargetItem>> items, int position) {
		// Any index outside the lists yields an empty GroupListItem instead of an exception.
		long expandablePosition = expandableManager.c(position);
		int groupPosition = b.e.a.a.a.Q(expandablePosition),
				childPosition = b.e.a.a.a.N(expandablePosition);
		
		GroupListItem<TargetItem> rel;
		try {
			rel = new GroupListItem<>(items.get(groupPosition));
			rel.addChild(items.get(groupPosition).getChild(childPosition));
		} catch (IndexOutOfBoundsException e) {
			rel = new GroupListItem<>();
		}
		
		return rel;
	}
	
	@Override
	public void onItemLongClicked(final int position) {
		GroupListItem<TargetItem> rel = getGroupItem(items, position);
		
		long expandablePosition = expandableManager.c(position);
		int groupPosition = b.e.a.a.a.Q(expandablePosition),
				childPosition = b.e.a.a.a.N(expandablePosition);
		
		if(selectionMode){
			toggleSelection(groupPosition, childPosition);
		}else{
			if(selectionCallbacks != null){
				selectionCallbacks.onItemOpened(this, rel);
				// Outside selection mode, a long click opens the item and then selects it.
				toggleSelection(groupPosition, childPosition);
			}
		}
	}
	
	public void toggleSelection(int groupPosition, int childPosition) {
		if(selectionCallbacks != null){
			GroupedRecyclerAdapter a = (GroupedRecyclerAdapter) adapter;
			l.h.i.c_2 position = new l.h.i.c_2<>(groupPosition, childPosition);
			// A stored TRUE is removed; a missing or FALSE entry becomes TRUE. After toggling, the
			// map holds only selected keys.
			Boolean selected = (Boolean) a.expandedStates.get(position);
			if(selected != null && selected){
				a.expandedStates.remove(position);
			}else{
				a.expandedStates.put(position, Boolean.TRUE);
			}
			a.a_4.b();
			
			selectionCallbacks.onSelectionCountChanged(((GroupedRecyclerAdapter) adapter).getSelectedCount());
		}
	}
	
	@Override
	public void P0(Bundle outState) {
		if(adapter != null){
			outState.putLong("savedStableIdCounterState", adapter.nextId);
		}
		if(expandableManager != null){
			outState.putParcelable("RecyclerViewExpandableItemManager", expandableManager.d());
		}
	}
	
	@Override
	public void S0(View view, Bundle savedInstanceState) {
		// Read before super.S0 runs, so it is in place when setupRecyclerView builds the manager.
		savedExpandState = savedInstanceState != null ? savedInstanceState.getParcelable("RecyclerViewExpandableItemManager") : null;
		
		super.S0(view, savedInstanceState);
	}
	
	@Override
	public void setupRecyclerView() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(F());
		
			layoutManager.E1(1);
		
		// A null state leaves every group in its default expansion.
		expandableManager = new RecyclerViewExpandableItemManager(savedExpandState);
		
		// The RecyclerView gets the wrapper, not the raw adapter.
		RecyclerView.e wrappedAdapter = expandableManager.b(adapter);
		
		// disable change animations
		b.f.a.a.a.b.d animator = new b.f.a.a.a.b.d();
		animator.g = false;
		
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(wrappedAdapter);
		recyclerView.setItemAnimator(animator);
		recyclerView.setHasFixedSize(false);
		
		recyclerView.g(new DividerItemDecoration(F(), 1), -1);
		
		// Attached last, after the layout manager, adapter and animator are set.
		expandableManager.a(recyclerView);
	}
	
	@Override
	public void onDataEmpty() {
	
	}
	
	@Override
	public void onDataLoaded(int code, PoiSearchRequest request, List<? extends TargetItem> results) {
		// Only code 1000 changes the list. Null results clear it; any other code leaves it as it
		// was.
		if(code == 1000){
			if(results == null){
				items.clear();
				notifyDataChanged();
				return;
			}
			items.clear();
			
			// group by feature class
			Map<Integer, GroupListItem<TargetItem>> groups = new HashMap<>();
			
			for(TargetItem r : results){
				int resId = 0;
				if(d0()) resId = T().getIdentifier("drawable/fc_icon_" + r.iconResource, "drawable", F().getPackageName());
				r.setIconResourceId(resId);
				if(!groups.containsKey(r.featureClass)){
					// The first result of each class is the group header and is also added as its
					// first child.
					groups.put(r.featureClass, new GroupListItem<>(r));
				}
				groups.get(r.featureClass).addChild(r);
			}
			// Group order follows HashMap iteration, not feature-class order.
			for(Integer i : groups.keySet()){
				GroupListItem<TargetItem> ge = groups.get(i);
				if(ge == null) continue;
				ge.description.name = NativeInterface.getFcName(i);
				// extra holds the child count as text; three children give "3".
				ge.description.extra = String.valueOf(ge.getChildCount());
				ge.mStableId = stableIdCounter++;
				items.add(ge);
			}
			notifyDataChanged();
		}
	}
	
	@Override
	public void onItemSelected(Object item) {
		GroupListItem<TargetItem> gli = (GroupListItem) item;
		// Only the first child is reported; empty groups are ignored.
		if(gli.getChildCount() != 0){
			if(poiListener != null){
				poiListener.onPoiSelected(gli.getChild(0));
			}
		}
	}
	
	@Override
	public void q0(Context activity) {
		super.q0(activity);
		// The host activity must implement both interfaces, or a ClassCastException with a message
		// is thrown. Casting happens only when a listener is still null, so one already set is
		// kept.
		if(actionModeListener == null){
			try{
				actionModeListener = (ActionModeFinisher)F();
			}catch(ClassCastException e){
				throw new ClassCastException(F().toString() + " must implement IFinishActionMode");
			}
		}
		if(poiListener == null){
			try{
				poiListener = (PoiSelectionListener)F();
			}catch(ClassCastException e){
				throw new ClassCastException(F().toString() + " must implement IFragmentUserPoi");
			}
		}
		// The fragment acts as its own content callbacks, data source and click listener.
		contentCallbacks = this;
		dataSource = this;
		itemClickListener = this;
	}
	
	public void confirmDeletePois(final List poiToReview) {
		MessageDialogFragment dialog = MessageDialogFragment.newMessageDialog(String.format(Y(R.string.Do_you_really_want_to_delete___1___POIs_), String.valueOf(poiToReview.size())), 5);
		dialog.positiveListener = (g, i) -> {
			// Deletes by item id, then clears the selection, ends action mode and reloads.
			// Cancelling also clears the selection and ends action mode.
			for(ListItem item : (List<ListItem>) poiToReview){
				NativeInterface.removePOI(item.id);
			}
			((GroupedRecyclerAdapter) adapter).clearSelection();
			actionModeListener.finishActionMode();
			reload();
		};
		dialog.negativeListener = (g, i) -> {
			((GroupedRecyclerAdapter) adapter).clearSelection();
			actionModeListener.finishActionMode();
		};
		dialog.x1(F().J0(), "messageBox");
	}
	
	public interface PoiSelectionListener {
		void onPoiSelected(TargetItem item);
	}
}
