/*
 * Lists the user's POIs grouped by feature class in an expandable RecyclerView, and shows POI
 * search results the same way. loadItems builds groups from the native feature classes and their
 * POIs, and onSearchResult regroups results by featureClass. Selection lives in the adapter's
 * expandedStates map, keyed by (group, child) Pair. toggleSelection flips entries,
 * onActionItemClicked gathers them, and onDestroyView hands the map to the next adapter through
 * selectedItems2. Expansion state is saved as a parcelable and read in onViewCreated before
 * setupRecyclerView builds the manager that uses it.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.appcompat.view.ActionMode;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import app.install.ActionModeFinisher;
import app.install.CameraPageHost;
import app.navigation.ui.BaseRecyclerAdapter;
import app.navigation.ui.DividerItemDecoration;
import app.navigation.ui.GroupedRecyclerAdapter;
import app.search.PoiSearchRequest;
import app.search.PoiSearchResultTab;
import com.evritro.common.GroupListItem;
import com.evritro.common.model.ListItem;
import com.evritro.common.model.TargetItem;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;
import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UserPoiFragment extends FragmentRecyclerView implements FragmentRecyclerView.ContentCallbacks, FragmentRecyclerView.DataSource<GroupListItem<TargetItem>>,
		BaseRecyclerAdapter.ItemActionListener, CameraPageHost, PoiSearchResultTab<TargetItem> {
	
	/**
	 * Set only through onSortChanged, which reloads only when the value changes.
	 */
	public int sortMode;
	
	/**
	 * Holds (group, child) position pairs. onDestroyView carries it over so createAdapter can pass the
	 * selection to the next adapter.
	 */
	public Map<Pair<Integer, Integer>, Boolean> selectedItems2 = new HashMap<>();
	
	public ActionModeFinisher actionModeListener;
	public PoiSelectionListener poiListener = null;
	public Parcelable savedExpandState = null;
	/**
	 * Never reset, so stable ids keep growing across loads and searches: a first load of three
	 * groups uses 0, 1 and 2, and a later search with two groups gets 3 and 4.
	 */
	public long stableIdCounter = 0;
	public RecyclerViewExpandableItemManager expandableManager;
	/**
	 * Starts true so the first loadItems call fills the list; setItems raises it again.
	 */
	public boolean needsReload = true;
	
	public UserPoiFragment() {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onDestroyView() {
		// Takes the current adapter's selection map before the view goes, so createAdapter can
		// pass it on; the cast assumes the adapter came from createAdapter.
		if(recyclerView != null) selectedItems2 = ((GroupedRecyclerAdapter)adapter).expandedStates;
		
		if(expandableManager != null){
			// Released and nulled before super.onDestroyView; setupRecyclerView builds a new one
			// for the next view.
			expandableManager.release();
			expandableManager = null;
		}
		
		super.onDestroyView();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Nulled so that onAttach casts the host activity again on the next attach.
		actionModeListener = null;
		poiListener = null;
	}
	
	@Override
	public String getEmptyText() {
		return getString(R.string.No_POI_found_);
	}
	
	@Override
	public void setItems(List items) {
		// Ignores the given items and empties that list, then flags the next loadItems call to
		// rebuild from native data.
		items.clear();
		needsReload = true;
	}
	
	@Override
	public List<GroupListItem<TargetItem>> loadItems() {
		List<GroupListItem<TargetItem>> ret = new ArrayList<>();
		// Returns an empty list, not null, when no reload is pending; the flag is cleared before
		// the loop, so one call does the rebuild.
		if(!needsReload) return ret;
		needsReload = false;
		for(ListItem i : NativeInterface.getFeatureClassesForUser()){
			// Feature class ids 11000 through 11010 are skipped, both ends included: 11005 is left
			// out, 11011 is kept.
			if(i.id >= 11000 && i.id <= 11010) continue;
			
			int resId = 0;
			// Resources need an attached fragment; when detached, the icon id stays 0.
			if(isAdded()){
				Resources res;
				res = getResources();
				// getIdentifier returns 0 when no such drawable exists; for id 42 the name looked
				// up is fc_icon_42.
				resId = res.getIdentifier("drawable/fc_icon_" + i.id, "drawable", getActivity().getPackageName());
			}
			i.setIconResourceId(resId);
			
			GroupListItem<TargetItem> g = new GroupListItem<>(i);
			g.mStableId = stableIdCounter++;
			
			TargetItem[] arr = NativeInterface.findUserPois(i.id, 0, 0);
			
			for(TargetItem ce : arr){
				resId = 0;
				if(isAdded()){
					Resources res;
					res = getResources();
					// Child icons come from the POI's iconResource rather than its id.
					resId = res.getIdentifier("drawable/fc_icon_" + ce.iconResource, "drawable", getActivity().getPackageName());
				}
				ce.setIconResourceId(resId);
				g.addItem(ce);
			}
			ret.add(g);
		}
		return ret;
	}
	
	@Override
	public BaseRecyclerAdapter createAdapter() {
		// Passing selectedItems2 lets the selection survive the view being rebuilt.
		return new GroupedRecyclerAdapter<>(items, R.layout.expandable_list_group_item, R.layout.expandable_list_child_item, selectedItems2);
	}
	
	public boolean onSortChanged(int sortMode) {
		if(this.sortMode != sortMode){
			this.sortMode = sortMode;
			reload();
			return true;
		}
		return false;
	}
	
	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		if(selectionCallbacks != null){
			List<GroupListItem<TargetItem>> items = this.items;
			GroupedRecyclerAdapter a = (GroupedRecyclerAdapter) adapter;
			ArrayList selected = new ArrayList<>();
			// toggleSelection only stores TRUE and removes deselected keys, so every key is taken
			// as selected without reading its value.
			for(Iterator iterator = a.expandedStates.entrySet().iterator(); iterator.hasNext();){
				Map.Entry entry = (Map.Entry) iterator.next();
				Pair position = (Pair) entry.getKey();
				// Resolves each pair against the adapter's items: the group first, then the child
				// within it.
				selected.add(((GroupListItem) a.items.get((Integer) position.first)).getItem((Integer) position.second));
			}
			selectionCallbacks.onItemAction(item, items, selected);
			return true;
		}
		return false;
	}
	
	@Override
	public void onItemClick(int position) {
		GroupListItem<TargetItem> rel = getGroupItem(items, position);
		
		long expandablePosition = expandableManager.getExpandablePosition(position);
		int groupPosition = RecyclerViewExpandableItemManager.getPackedPositionGroup(expandablePosition);
			int childPosition = RecyclerViewExpandableItemManager.getPackedPositionChild(expandablePosition);
		// Outside selection mode the single-child group goes to contentCallbacks, which onAttach
		// sets to this fragment, so onItemSelected passes the POI on to poiListener.
		if(selectionMode){
			toggleSelection(groupPosition, childPosition);
		}else{
			if(contentCallbacks != null){
				contentCallbacks.onItemSelected(rel);
			}
		}
	}
	
	/**
	 * Builds a copy of the clicked row's group holding only that one child, so item 0 of the
	 * result is the clicked POI. Any out-of-range group or child index yields an empty
	 * GroupListItem instead of an exception.
	 */
	public final GroupListItem<TargetItem> getGroupItem(List<GroupListItem<TargetItem>> items, int position) {
		long expandablePosition = expandableManager.getExpandablePosition(position);
		int groupPosition = RecyclerViewExpandableItemManager.getPackedPositionGroup(expandablePosition),
				childPosition = RecyclerViewExpandableItemManager.getPackedPositionChild(expandablePosition);
		
		GroupListItem<TargetItem> rel;
		try {
			rel = new GroupListItem<>(items.get(groupPosition));
			rel.addItem(items.get(groupPosition).getItem(childPosition));
		} catch (IndexOutOfBoundsException e) {
			rel = new GroupListItem<>();
		}
		
		return rel;
	}
	
	@Override
	public void onItemLongClick(final int position) {
		GroupListItem<TargetItem> rel = getGroupItem(items, position);
		
		long expandablePosition = expandableManager.getExpandablePosition(position);
		int groupPosition = RecyclerViewExpandableItemManager.getPackedPositionGroup(expandablePosition),
				childPosition = RecyclerViewExpandableItemManager.getPackedPositionChild(expandablePosition);
		
		if(selectionMode){
			toggleSelection(groupPosition, childPosition);
		}else{
			if(selectionCallbacks != null){
				// Outside selection mode, a long press reports the item as opened and then selects
				// it.
				selectionCallbacks.onItemOpened(this, rel);
				toggleSelection(groupPosition, childPosition);
			}
		}
	}
	
	public void toggleSelection(int groupPosition, int childPosition) {
		if(selectionCallbacks != null){
			GroupedRecyclerAdapter a = (GroupedRecyclerAdapter) adapter;
			Pair position = new Pair<>(groupPosition, childPosition);
			Boolean selected = (Boolean) a.expandedStates.get(position);
			// A missing entry counts as unselected, as does FALSE.
			if(selected != null && selected){
				a.expandedStates.remove(position);
			}else{
				a.expandedStates.put(position, Boolean.TRUE);
			}
			// Redraws every row, then reports the new count from the adapter.
			a.notifyDataSetChanged();
			
			selectionCallbacks.onSelectionCountChanged(((GroupedRecyclerAdapter) adapter).getSelectedCount());
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		if(adapter != null){
			outState.putLong("savedStableIdCounterState", adapter.nextId);
		}
		if(expandableManager != null){
			outState.putParcelable("RecyclerViewExpandableItemManager", expandableManager.getSavedState());
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Read before super.onViewCreated runs, so it is in place when setupRecyclerView builds the manager.
		savedExpandState = savedInstanceState != null ? savedInstanceState.getParcelable("RecyclerViewExpandableItemManager") : null;
		
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public void setupRecyclerView() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		
			// 1 is LinearLayoutManager.VERTICAL.
			layoutManager.setOrientation(1);
		
		expandableManager = new RecyclerViewExpandableItemManager(savedExpandState);
		
		// The RecyclerView gets the wrapped adapter, through which the manager maps flat positions
		// to groups and children.
		RecyclerView.Adapter wrappedAdapter = expandableManager.createWrappedAdapter(adapter);
		
		// disable change animations
		RefactoredDefaultItemAnimator animator = new RefactoredDefaultItemAnimator();
		animator.setSupportsChangeAnimations(false);
		
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(wrappedAdapter);
		recyclerView.setItemAnimator(animator);
		recyclerView.setHasFixedSize(false);
		
		// An index of -1 appends the decoration after any existing ones.
		recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1), -1);
		
		expandableManager.attachRecyclerView(recyclerView);
	}
	
	@Override
	public void onDataEmpty() {
	
	}
	
	@Override
	public void onSearchResult(int code, PoiSearchRequest request, List<? extends TargetItem> results) {
		// Only code 1000 is handled, and other codes leave the list as it is; a null result list
		// empties it.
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
				if(isAdded()) resId = getResources().getIdentifier("drawable/fc_icon_" + r.iconResource, "drawable", getActivity().getPackageName());
				r.setIconResourceId(resId);
				// The first result of each feature class also supplies the group header. Results A
				// and B in class 5 and C in class 7 give group 5 with A and B, headed by A, and
				// group 7 with C.
				if(!groups.containsKey(r.featureClass)){
					groups.put(r.featureClass, new GroupListItem<>(r));
				}
				groups.get(r.featureClass).addItem(r);
			}
			// HashMap order is unspecified, so group order need not follow the results.
			for(Integer i : groups.keySet()){
				GroupListItem<TargetItem> ge = groups.get(i);
				if(ge == null) continue;
				// The header's name becomes the feature class name, and its extra becomes the
				// child count as text, such as 2.
				ge.description.name = NativeInterface.getFcName(i);
				ge.description.extra = String.valueOf(ge.getItemCount());
				ge.mStableId = stableIdCounter++;
				items.add(ge);
			}
			notifyDataChanged();
		}
	}
	
	@Override
	public void onItemSelected(Object item) {
		GroupListItem<TargetItem> gli = (GroupListItem) item;
		// Empty groups are ignored; only the first child is passed on, which for rows built by
		// getGroupItem is the clicked POI.
		if(gli.getItemCount() != 0){
			if(poiListener != null){
				poiListener.onPoiSelected(gli.getItem(0));
			}
		}
	}
	
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// Casts only when the field is empty, and rethrows with a clearer message if the host does
		// not implement the interface.
		if(actionModeListener == null){
			try{
				actionModeListener = (ActionModeFinisher)getActivity();
			}catch(ClassCastException e){
				throw new ClassCastException(getActivity().toString() + " must implement IFinishActionMode");
			}
		}
		if(poiListener == null){
			try{
				poiListener = (PoiSelectionListener)getActivity();
			}catch(ClassCastException e){
				throw new ClassCastException(getActivity().toString() + " must implement IFragmentUserPoi");
			}
		}
		// The fragment serves as its own content callbacks, data source and item click listener.
		contentCallbacks = this;
		dataSource = this;
		itemClickListener = this;
	}
	
	public void confirmDeletePois(final List poiToReview) {
		MessageDialogFragment dialog = MessageDialogFragment.newMessageDialog(String.format(getString(R.string.Do_you_really_want_to_delete___1___POIs_), String.valueOf(poiToReview.size())), 5);
		// Confirming deletes each POI by id, clears the selection, ends action mode and reloads;
		// declining only clears the selection and ends action mode.
		dialog.positiveListener = (g, i) -> {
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
		dialog.show(getActivity().getSupportFragmentManager(), "messageBox");
	}
	
	/**
	 * The list is not laid over the map, so there is no padding to update.
	 */
	@Override
	public void updateMapPadding() {
	}

	/**
	 * The host activity must implement this, as onAttach checks.
	 */
	public interface PoiSelectionListener {
		void onPoiSelected(TargetItem item);
	}
}
