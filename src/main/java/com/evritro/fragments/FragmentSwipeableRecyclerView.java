/*
 * Adds swipeable rows to the paged list: createAdapter builds a DraggableListAdapter, and
 * setupRecyclerView wraps it in an advrecyclerview RecyclerViewSwipeManager. onAttach takes the
 * swipe and click listener from the activity, and the adapter receives it when it is created in
 * onViewCreated, which comes after onAttach. The manager lives from setupRecyclerView until
 * onDestroyView releases it.
 */
package com.evritro.fragments;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.navigation.ui.BaseRecyclerAdapter;
import app.navigation.ui.DividerItemDecoration;
import app.navigation.ui.DraggableListAdapter;
import app.navigation.ui.ListItemViewHolder;
import app.navigation.ui.StableIdItem;

import com.evritro.common.model.ListItem;
import com.evritro.navigation.huawei.R;
import com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;

public class FragmentSwipeableRecyclerView<T extends ListItem & StableIdItem, H extends ListItemViewHolder<T>,A extends DraggableListAdapter<T, H> > extends FragmentRecyclerView  {

  public DraggableListAdapter.ItemClickListener swipeListener=null;

  @Override
  public BaseRecyclerAdapter createAdapter() {
    return new DraggableListAdapter<T, H>(items, R.layout.target_list_item, swipeListener);
  }

  @Override
  public void setupRecyclerView() {
    LinearLayoutManager layoutManage = new LinearLayoutManager(getActivity());
    layoutManage.setOrientation(RecyclerView.VERTICAL);

    swipeManager = new RecyclerViewSwipeManager();
    // The RecyclerView receives the wrapper, while the base class keeps working with the unwrapped
    // adapter field for loading and selection.
    RecyclerView.Adapter wrapperAdapter = swipeManager.createWrappedAdapter(adapter);
    SimpleItemAnimator itemAnimator = new SwipeDismissItemAnimator();
    itemAnimator.setSupportsChangeAnimations(false);

    recyclerView.setLayoutManager(layoutManage);
    recyclerView.setAdapter(wrapperAdapter);
    recyclerView.setItemAnimator(itemAnimator);

    final DividerItemDecoration ddecor = new DividerItemDecoration(getActivity(),RecyclerView.VERTICAL);
    recyclerView.addItemDecoration(ddecor,-1);

    // Attached last, once the view has its layout manager, wrapped adapter and animator.
    swipeManager.attachRecyclerView(recyclerView);
  }

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (swipeListener == null) {
			try {
				swipeListener = (DraggableListAdapter.ItemClickListener) getActivity();
			} catch (ClassCastException e) {
				swipeListener = null;
			}
		}
	}

  @Override
  public void onDestroyView() {
    // Released before super.onDestroyView() detaches the adapter and clears recyclerView.
    if (swipeManager!=null) {
      swipeManager.release();
      swipeManager=null;
    }
    super.onDestroyView();
  }

  @Override
  public void onDetach() {
    swipeListener=null;
    super.onDetach();
  }

  /**
   * Non-null only between setupRecyclerView and onDestroyView.
   */
  public RecyclerViewSwipeManager swipeManager;
}
