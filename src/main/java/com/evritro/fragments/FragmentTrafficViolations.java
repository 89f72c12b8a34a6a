/*
 * Lists traffic violations in expandable groups read from a semicolon-separated data file in the
 * app's files directory. The fragment is its own ContentCallbacks, DataSource and item listener.
 * setItems clears the list and arms one file read, loadItems parses the file into GroupListItem
 * groups, and the base class's paging appends them and ends at the next empty page. A click is
 * mapped through the RecyclerViewExpandableItemManager to a group and child, and the chosen
 * violation goes to the activity's ViolationListener.
 */
package com.evritro.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.navigation.ui.BaseRecyclerAdapter;
import app.navigation.ui.DividerItemDecoration;
import app.navigation.ui.GroupedRecyclerAdapter;

import app.install.AppContextHolder;

import com.evritro.common.GroupListItem;
import com.evritro.common.TrafficViolationItem;
import com.evritro.common.model.ListItem;
import com.evritro.navigation.huawei.R;
import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentTrafficViolations extends FragmentRecyclerView
    implements FragmentRecyclerView.ContentCallbacks,
      FragmentRecyclerView.DataSource<GroupListItem<TrafficViolationItem>>,
      BaseRecyclerAdapter.ItemActionListener {

  public ViolationListener violationListener;
	/**
	 * True while one file read is pending. setItems sets it and loadItems consumes it.
	 */
	public boolean dataLoaded;
  /**
   * Passed to every adapter createAdapter builds, so it outlives view recreation.
   */
  public Map<Pair<Integer, Integer>, Boolean> expandedState=new HashMap<Pair<Integer, Integer>, Boolean>();

  public RecyclerViewExpandableItemManager expandableManager;
  /**
   * Read in onViewCreated and used later by setupRecyclerView, which runs from onActivityCreated.
   */
  public Parcelable savedExpandableState=null;

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    savedExpandableState=savedInstanceState != null ?
        savedInstanceState.getParcelable("RecyclerViewExpandableItemManager") : null;

    super.onViewCreated(view, savedInstanceState);
  }

  /**
   * Supplies ids for groups and rows. Each group takes two (its ListItem id and mStableId) and
   * each row one: the first group gets 0 and 1, its two rows 2 and 3, and the next group 4 and 5.
   * It is never reset, so a reload gives new ids.
   */
  public long nextStableId = 0L;

  @Override
  public String getEmptyText() {
    return getString(R.string.No_items_found_);
  }

  @Override
  public BaseRecyclerAdapter createAdapter() {
    return new GroupedRecyclerAdapter<>(items,
        R.layout.expandable_list_group_item_multiline,
        R.layout.expandable_list_child_item_multiline, expandedState);
  }

  @Override
  public void setupRecyclerView() {
    LinearLayoutManager layoutManage = new LinearLayoutManager(getActivity());
    layoutManage.setOrientation(RecyclerView.VERTICAL);

    expandableManager = new RecyclerViewExpandableItemManager(savedExpandableState);
    // The expandable wrapper sits between the view and the adapter, so adapter positions differ
    // from RecyclerView positions; onItemClick converts them.
    RecyclerView.Adapter wrapperAdapter = expandableManager.createWrappedAdapter(adapter);
    SimpleItemAnimator itemAnimator = new RefactoredDefaultItemAnimator();
    itemAnimator.setSupportsChangeAnimations(false);

    recyclerView.setLayoutManager(layoutManage);
    recyclerView.setAdapter(wrapperAdapter);
    recyclerView.setItemAnimator(itemAnimator);
    recyclerView.setHasFixedSize(false);

    final DividerItemDecoration ddecor = new DividerItemDecoration(getActivity(),RecyclerView.VERTICAL);
    recyclerView.addItemDecoration(ddecor,-1);

    expandableManager.attachRecyclerView(recyclerView);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    try {
    	// The activity must implement ViolationListener; otherwise attaching fails with this
    	// exception.
    	violationListener = (ViolationListener)getActivity();
    }
    catch(ClassCastException ex) {
      throw new ClassCastException(getActivity().toString() + " must implement IFragmentTrafficViolations");
    }

    // Set after super.onAttach, so these replace whatever the base took from the activity.
    contentCallbacks=this;
    dataSource=this;
    itemClickListener=this;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onDestroyView() {
    if (expandableManager!=null) {
      expandableManager.release();
      expandableManager = null;
    }
    super.onDestroyView();
  }

  @Override
  public void onDetach() {
    violationListener=null;
    super.onDetach();
  }

  /**
   * The base passes its own items list, so clearing it empties the list shown before the reload.
   */
  @Override
  public void setItems(List violations) {
    violations.clear();
		dataLoaded=true;
  }

  @Override
  public List<GroupListItem<TrafficViolationItem>> loadItems() {
    List<GroupListItem<TrafficViolationItem>> violations=new ArrayList<GroupListItem<TrafficViolationItem>>();

		// Before setItems, an empty page is returned, which ends paging. The file is read once per
		// setItems, so the page after it is empty.
		if (!dataLoaded)
			return violations;
		dataLoaded=false;

      // A line with one field starts a new group named by it. A line with more than three fields
      // becomes a violation built from the whole line. Lines with two or three fields, and rows
      // before the first group, are dropped.
      try(FileInputStream classesInputStream=new FileInputStream(new File(AppContextHolder.getFilesPath(getContext())+"data"+File.separator+"tv_cze.dat"));
          BufferedReader reader=new BufferedReader(new InputStreamReader(classesInputStream))){
        String line;
        String[] data;
        GroupListItem<TrafficViolationItem> category=null;
        while((line=reader.readLine())!=null){
            data=line.split(";");
            if (data.length==1){
              if (category!=null)
                violations.add(category);
              category=new GroupListItem<TrafficViolationItem>(new ListItem((int)nextStableId++, new ListItem.Description(data[0])));
              category.mStableId = nextStableId++;
            }
            else
            if (data.length>3){
              if (category!=null)
                category.addItem(new TrafficViolationItem(line, (int)nextStableId++));
            }
        }
        // The last group has no following group line to add it, so it is added after the loop.
        if (category!=null)
          violations.add(category);
      }
      catch (IOException ex) {
        return violations;
      }

    return violations;
  }

  @Override
  public void onDataEmpty() {

  }

  /**
   * Receives the one-child group built by onItemClick. An empty group, from a failed lookup, is
   * ignored.
   */
  @Override
  public void onItemSelected(Object o) {
    GroupListItem item = (GroupListItem) o;
    if (item.getItemCount()!=0) {
			if (violationListener!=null)
        violationListener.onViolationSelected((TrafficViolationItem) item.getItem(0));
		}
  }

  @Override
  public void onItemLongClick(final int position) {

  }

  @Override
  public void onItemClick(final int position) {
    // Converts the wrapped adapter position into a packed group and child position.
    final long packedPosition = expandableManager.getExpandablePosition(position);
    final int groupPosition = RecyclerViewExpandableItemManager.getPackedPositionGroup(packedPosition);
    final int childPosition = RecyclerViewExpandableItemManager.getPackedPositionChild(packedPosition);

    List<GroupListItem<TrafficViolationItem>> item = items;
    GroupListItem<TrafficViolationItem> violation=null;
    try {
      // Copies the group and adds only the clicked child. Any IndexOutOfBoundsException from
      // either lookup gives an empty group instead.
      violation=new GroupListItem<TrafficViolationItem>(item.get(groupPosition));
      violation.addItem(item.get(groupPosition).getItem(childPosition));
    }
    catch(IndexOutOfBoundsException e) {
      violation=new GroupListItem<TrafficViolationItem>();
    }
    // contentCallbacks is this fragment after onAttach, so this goes to onItemSelected above.
    if (contentCallbacks!=null)
      contentCallbacks.onItemSelected(violation);
  }

  public interface ViolationListener{
    void onViolationSelected(TrafficViolationItem item);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    if (adapter!=null)
      outState.putLong(SAVED_STABLE_ID_COUNTER, adapter.nextId);
    // Saves the expanded groups under the key onViewCreated reads back, next to the id counter.
    if (expandableManager != null)
		  outState.putParcelable("RecyclerViewExpandableItemManager", expandableManager.getSavedState());
  }

}
